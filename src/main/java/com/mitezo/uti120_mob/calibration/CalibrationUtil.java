package com.mitezo.uti120_mob.calibration;

import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;

import java.util.List;

/*
* 标定系数计算
* */
public class CalibrationUtil {
    /**
     * Least-squares fit of value_base (y) against value_real (x), so base ≈ k·real + b. For
     * example, (real 10, base 12) and (20, 22) give k 1 and b 2. An empty list returns k 1, b 0.
     */
    public static CalibrationCoefficient UTi120_cal_Method(List<CalibrationBean> datas) {
        CalibrationCoefficient ceo = new CalibrationCoefficient();
        ceo.coe_k = 1;
        ceo.coe_b = 0;
        try {
            // A null list throws at size(); the exception is caught, so it also returns k 1, b 0.
            int count = datas.size();
            if (datas == null || count == 0) {
                return ceo;
            }
            float fSumX = 0.0f;
            float fSumY = 0.0f;
            float fSumXY = 0.0f;
            float fSumX2 = 0.0f;
            float fFirstX = (float) datas.get(0).value_real;
            boolean bSameX = true;
            for (int i = 0; i < count; i++) {
                float fx = (float) datas.get(i).value_real;
                float fy = (float) datas.get(i).value_base;
                if (fx != fFirstX) {
                    bSameX = false;
                }
                fSumX += fx;
                fSumY += fy;
                fSumXY += fx * fy;
                fSumX2 += fx * fx;
            }
            float fAveX = fSumX / count;
            float fAveY = fSumY / count;
            // k = (∑ x i y i − N x ¯ y ¯ ) / ( ∑ x i^ 2 − N x ¯ 2 )
            float k1 = fSumXY - count * fAveX * fAveY;
            float k2 = fSumX2 - count * fAveX * fAveX;
            // If all value_real values are equal, including a single point, k2 is 0. The slope
            // is then undefined, so the default k 1, b 0 is returned.
            if (bSameX || k2 == 0) {
                return ceo;
            }
            ceo.coe_k = k1 / k2;
            ceo.coe_b = fAveY - ceo.coe_k * fAveX;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ceo;
    }
}
