package com.mitezo.uti120_mob.widgets.touch;

/**
 * 放大缩写回调
 */
public interface TouchCallBack {

    //缩放比例，中点x/y，
    void  onTouchResult(float mScaleRate,float moveRate_CenterX,float moveRate_CenterY);
}
