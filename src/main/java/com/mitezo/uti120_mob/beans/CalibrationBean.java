package com.mitezo.uti120_mob.beans;

import java.io.Serializable;

/**
 * A calibration point: the set (reference) temperature and the measured one.
 */
public class CalibrationBean implements Serializable {
    public int id;
    public int typeId;
    public String name;
    public double value_base;
    public double value_real;
    public boolean isDone;
    public boolean isCheck;
}
