/*
 * Plain mutable holder for color-scale state: a selection index, the current min and max, constant
 * upper and lower bounds under the suffixes 384H and 320E, and Rect positions with displayed
 * values for the scale controls and labels.
 */
package com.mitezo.uti120_mob.beans.imgdata;

public class ColorScaleState {

    public int scaleSelect;
    public float ColorMin;
    public float ColorMax;
    public static final float Max_Temp_Fix_384H = 650;
    public static final float Max_Temp_Fix_320E = 400;
    public static final float Min_Temp_Fix_384H = -30;
    public static final float Min_Temp_Fix_320E = -40;

    public float scaleUpValueText = 0;
    public float scaleDownValueText = 0;

    public Rect scaleUpValue;
    public Rect scaleDownValue;

    public Rect scaleUp;
    public Rect scaleDown;

    public Rect ColorStatusLabelDown;
    public Rect ColorStatusLabelUp;
    public Rect ColorStatusLabelMid;

}
