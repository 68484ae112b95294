package com.mitezo.uti120_mob.beans;

import java.io.Serializable;

/**
 * The correction k·x+b of one temperature zone; a k of 0 or less means unset.
 */
public class CalibrationCoefficient implements Serializable {
    public int id;
    public float coe_k;
    public float coe_b;
}
