package com.mitezo.uti120_mob.common;

import com.mitezo.uti120_mob.beans.PixObj;

import java.math.BigDecimal;

public class MathUtil {


    public static boolean JudgePtInLine(PixObj pt, PixObj startPT, PixObj endPT)
    {
        // Cross-product test for collinearity with exact equality. It also holds for points on the
        // line beyond either endpoint.
        boolean judgeSlop = ((pt.PostX - startPT.PostX) * (startPT.PostY - endPT.PostY) == ( startPT.PostX - endPT.PostX ) * (pt.PostY - startPT.PostY));

        double len_line = GetDistance(startPT,endPT);
        double len_start=GetDistance(pt,startPT);
        double len_end = GetDistance(pt,endPT);
        double dotLen = len_start + len_end - len_line;
        // If the distances to both ends sum to the segment length within 0.01, the point lies on
        // the segment. Otherwise a collinear point counts only if it lies between the endpoints.
        if ((dotLen >= (-0.01)) && (dotLen<= (0.01))) {
            return true;
        }

        return judgeSlop && len_start <= len_line && len_end <= len_line;
    }

    /**
     * 获取两点之间的距离
     *
     * @param p1 点1
     * @param p2 点2
     * @return
     */
    public static double GetDistance(PixObj p1, PixObj p2) {
        return Math.sqrt(((p1.PostX - p2.PostX) * (p1.PostX - p2.PostX)) + ((p1.PostY - p2.PostY) * (p1.PostY - p2.PostY)));
    }


    /**
     * 判断点在椭圆内
     * @param touchPt  点坐标
     * @param startPt  外接矩形左上
     * @param endPt    外接矩形右下
     * @param ptCenter 中点
     * @return
     */
    public static boolean inOval_Ext(PixObj touchPt, PixObj startPt, PixObj endPt,PixObj ptCenter) {
        // a and b are the semi-axes. Scaling dy by a/b turns the ellipse into a circle of radius
        // a. When b is 0 the expression is infinite or NaN, so the result is false for every
        // point.
        float a = (float)(endPt.PostX - startPt.PostX) / 2;
        float b = (float)(endPt.PostY - startPt.PostY) / 2;
        double expression = Math.pow(touchPt.PostX - ptCenter.PostX, 2) + Math.pow(touchPt.PostY - ptCenter.PostY, 2) * (a / b) * (a / b);
        return expression <= a * a;
    }

    private static byte[] intToBytes(int value, int nByte) {
        byte[] result = new byte[nByte];
        for (int i = result.length - 1; i >= 0; --i) {
            result[i] = (byte) (value % 255);
            value /= 255;
        }
        return result;
    }

    private static int bytesToInt(byte[] buf) {
        int value = 0;
        for (int i = buf.length - 1; i >= 0; --i) {
            value += buf[i] * Math.pow(255, (buf.length - i - 1));
        }
        return value;
    }

    /**
     * double float 四舍五入
     */
    public static double doubleValueChange(float dou, int scale) {

        // The float's shortest decimal string is used, so 2.675f rounds to 2.68 at a scale of 2.
        BigDecimal bdecimal = new BigDecimal(Float.toString(dou)).setScale(scale, BigDecimal.ROUND_HALF_UP);

        return bdecimal.doubleValue();

    }
}
