/*
 * Holds per-image view state: the selected mode, a Rect, a blend factor, and a zoom with
 * normalized center offsets. calScaleRate derives the offsets from irZoom, fuseX and fuseY, so
 * those three must be set before calling it. setScaleRate writes the same three outputs directly
 * instead.
 */
package com.mitezo.uti120_mob.beans.imgdata;

import android.util.Log;

import com.mitezo.uti120_mob.beans.MenuBean;

public class ImageState {

    public int imageSelect = MenuBean.ImgMode.Type_infrared;
    public Rect pipGeo;//红外的坐标和wh
    public float fuseValue = 0.5f;//融合值
    //放大比率
    public float mScaleRate = 1;
    public float irZoom;
    public float moveRate_CenterX = 0;
    public float moveRate_CenterY = 0;

    public int fuseX;
    public int fuseY;

    public float distanceValue;

    /**
     * The offset is the centered margin left by scaling w by irZoom, halved with integer division.
     * For example, w=400, irZoom=0.5 and fuseX=150 give bX=100, oX=50 and moveRate_CenterX=0.125.
     * A zero w or h divides by zero in float and yields Infinity or NaN.
     */
    public void calScaleRate(int w, int h) {

        mScaleRate = irZoom;

        int bX = w - (int) (w * irZoom);
        int bY = h - (int) (h * irZoom);
        bX = bX / 2;
        bY = bY / 2;

        float oX = fuseX - bX;
        float oY = fuseY - bY;

        moveRate_CenterX = oX / w;
        moveRate_CenterY = oY / h;

        Log.d("move", ">>>>>>>calScaleRate base>>>>>>>" + bX + "_" + bY + "_" + fuseX + "_" + fuseY);
        Log.d("move", ">>>>>>>calScaleRate >>>>>>>" + mScaleRate + "_" + moveRate_CenterX + "_" + moveRate_CenterY);
    }

    public void setScaleRate(float s, float cx, float cy) {

        mScaleRate = s;
        moveRate_CenterX = cx;
        moveRate_CenterY = cy;

    }

    public void setFuseValue(int v) {
        fuseValue = v;
    }

}
