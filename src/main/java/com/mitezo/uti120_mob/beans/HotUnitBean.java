/*
 * Temperature unit choice. The defaults are id 0 and type 0, which equal Type_C, and the Celsius
 * name; they are paired with OL display bounds.
 */
package com.mitezo.uti120_mob.beans;

public class HotUnitBean {

    public int id;
    public int type =0;
    public String name = Name_Type_C;

    public static final String OL_Name="OL";

    public static final int OL_MAX=410;
    public static final int OL_MIN=-20;


    public static final int Type_C=0;
    public static final String Name_Type_C="℃";
    public static final int Type_F=1;
    public static final String Name_Type_F="℉";
}
