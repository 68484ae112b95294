/*
 * Formats floats to a set number of decimals and converts between Celsius and Fahrenheit.
 */
package com.mitezo.uti120_mob.uti260.utils;

public class MathUtil {

    // 对数字小数点保留N位
    public static String getFloatN(float param, int n){
        return String.format("%."+n + "f", param);
    }

    // 对数字小数点保留N位
    public static String getFloatNOL(float param, int n, boolean isRemove){
            return String.format("%."+n + "f", param);
    }

    //摄氏度转华氏度
    public static float c2f(float c){
        // For example, 100 gives 100 × 1.8 + 32 = 212, and f2c reverses it.
        return c * 1.8f + 32;
    }

    //华氏度转摄氏度
    public static float f2c(float f){
        return (f - 32) / 1.8f;
    }

}
