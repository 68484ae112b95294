package com.mitezo.uti120_mob.beans;

import java.io.Serializable;

/**
 * One pixel of the thermal image with its temperature: its position, the kind of point it marks
 * (max, min, centre ...), the temperature and its raw level.
 */
public class PixObj implements Serializable {
    public int type;
    public int PostX;
    public int PostY;
    public double mTemper;
    public double levTemper;
}
