package com.mitezo.uti120_mob.common;

public class UnitUtil {


    /**
     * 温度单位转换 ℃ -> ℉
     *
     * @param c
     * @return
     */
    public static double TempChange_C2F(double c) {
        // Example: 100 ℃ gives 212 ℉, and 0 ℃ gives 32 ℉.
        double f = c * 1.8 + 32.0;
        return f;
    }

    /**
     * 温度单位转换 ℉ -> ℃
     *
     * @param f
     * @return
     */
    public static double TempChange_F2C(double f) {
        // Inverse of TempChange_C2F: 212 ℉ gives 100 ℃.
        double c = (f - 32.0) / 1.8;
        return c;
    }

}
