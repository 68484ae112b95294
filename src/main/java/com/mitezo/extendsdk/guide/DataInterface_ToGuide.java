package com.mitezo.extendsdk.guide;

import android.content.Context;

import com.mitezo.extendsdk.ConnectListioner_Extend;

/**
 * What the sensor library needs from the device link: identity, shutter/NUC/range control, the
 * parameter packages, raw frames and extra palettes.
 */
public interface DataInterface_ToGuide {

    void unitCoreInit(Context context) throws Exception;

    void unitCoreDestroy(Context context) throws Exception;

    ConnectListioner_Extend getConnectListioner();

    void setConnectListioner(ConnectListioner_Extend connectListioner_extend);

    String getResolution();

    boolean isReady();

    byte[] getSensorId();

    byte[] getFactoryId();

    byte[] getProductId();

    byte[] getVersion_Hard();

    byte[] getVersion_Soft();

    boolean reboot();

    int getShutterStatus();

    boolean shutterClose();

    boolean shutterOpen();

    boolean shutterNow(int status);

    boolean setMeasureRange(byte[] range);

    boolean setReflectRate(int value);

    boolean setReflectTemp(int value);

    boolean setReflectDistant(int value);

    byte[] getReflectRate();

    byte[] getReflectTemp();

    byte[] getReflectDistant();

    boolean nuc();

    /**
     * @param commandHead 0 the low-range package, 1 the high-range package
     */
    byte[] getGuiderPackage(int commandHead);

    /**
     * One raw frame of 25600 bytes, or null.
     */
    byte[] getOneFrameData_X16();

    byte[] getShutterTemperature_begin();

    byte[] getShutterTemperature_real();

    byte[] getTubeTemperature_real();

    byte[] getFocalPlaneTemper_real();

    /**
     * Fills colors (256 ARGB values) with palette index; false when there is none.
     */
    boolean getPalette(int index, int[] colors);
}
