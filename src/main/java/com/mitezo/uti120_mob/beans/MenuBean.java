/*
 * Three small holders for menu selections: colour-scale mode, marker mode and image mode. Each
 * keeps one type field, whose default is the code 0 of its group: Auto, Max and infrared. The
 * codes are static but not final, so they can be reassigned at run time.
 */
package com.mitezo.uti120_mob.beans;

public class MenuBean  {

    public static class ColorScaleMode{
        public int type =Type_Scale_Auto;

        public static int Type_Scale_Ratio=1;
        public static int Type_Scale_Down=2;
        public static int Type_Scale_UP=3;
        public static int Type_Scale_Middle=4;
        public static int Type_Scale_Auto=0;
        public static int Type_Scale_Menu=5;
    }

    public static class MarkMode{
        public int type =Type_markAble_Max;

        public static int Type_markAble_Max=0;
        public static int Type_markAble_Min=1;
        public static int Type_markAble_Cent=2;
        public static int Type_markAble_Data=3;
    }

    public static class ImgMode{
        public int type =Type_infrared;

        public static int Type_visible=1;
        public static int Type_infrared=0;
        public static int Type_ronghe=2;
        public static int Type_inner=3;
    }

}
