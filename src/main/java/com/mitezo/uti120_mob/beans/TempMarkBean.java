package com.mitezo.uti120_mob.beans;

/**
 * Which temperature marks the live view shows, and the alarm with its limits (in the unit shown).
 */
public class TempMarkBean {
    public boolean markAble_Base = true;
    public boolean markAble_Max = true;
    public boolean markAble_Min = true;
    public boolean markAble_Avg;
    public boolean markAble_Cent = true;

    public boolean almarmAble;
    public double almarmMax = 60;
    public double almarmMin = 0;

    /** True when any mark is shown. */
    public boolean isMarkOpen() {
        return markAble_Max || markAble_Min || markAble_Cent || markAble_Avg;
    }
}
