/*
 * Language choice. The defaults for id, type and name all match LType_Auto (100) and its name. The
 * other codes are 0 to 2.
 */
package com.mitezo.uti120_mob.beans;

public class LangBean {
    public int id=100;
    public int type=100;
    public String name = Name_LType_Auto;


    public static final String Name_LType_CN_Simp="中文";
    public static final String Name_LType_CN_Trad="中文-繁体";
    public static final String Name_LType_EN="English";
    public static final String Name_LType_Auto="Auto/自动";

    public static final int LType_CN_Simp=0;
    public static final int LType_CN_Trad=1;
    public static final int LType_EN=2;
    public static final int LType_Auto=100;

}
