/*
 * Callback contract through which the camera code hands a listener frames with their temperature
 * statistics, range and colour settings, and reports shutter, connection, initialisation and
 * measure-range events.
 */
package com.mitezo.uti120_mob.camera;

import android.graphics.Bitmap;

import java.util.List;

public interface ImgCallBack_Helper {

    public void callBackFrameBitmap(List<Bitmap> listBmp, short[] frameDatas, float temp_min, float temp_max, float temp_ave, int wid, int hei, int tempRangeMode, int tempRangeMin, int tempRangeMax, int psdoColor, float coe_1, float coe_2, float coe_3, float coe_4);

    public void onShutterOpen();

    public void onShutterClose();

    public void onConnected();

    public void onInitFinished(boolean suc, String info);

    public void onDisConnected();

    public void onMeasureRange(int measureRange, String info);
}
