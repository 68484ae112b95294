package com.infisense.iruvc.uvc;

/**
 * Stand-in for the part of the thermal camera SDK that is native (libusb / libuvc): the USB link
 * to one plugged-in camera. A device registers its link with UVCCamera.attachTransport under its
 * USB device name; UVCCamera.open finds it there.
 *
 * Controls, by name: IMAGE_PROP_SEL_MIRROR_FLIP, SHUTTER_PROP_SWITCH, TPD_PROP_EMS,
 * TPD_PROP_DISTANCE, TPD_PROP_TU, TPD_PROP_GAIN_SEL (set and get), B_UPDATE (shutter),
 * DEF_CFG_TPD (restore the TPD defaults), RECAL_2_POINT_FIRST / RECAL_2_POINT_END (value: target
 * °C), RMCOVER_STS_SWITCH, RMCOVER_AUTO_CALC; DEV_INFO_PROJECT_INFO (get: 4 bytes).
 */
public interface UVCTransport {

    interface FrameSink {
        /** One whole frame, width x height pixels of 2 bytes. */
        void onFrame(byte[] frame);
    }

    /** Starts streaming frames of the given size to sink; false if the camera cannot. */
    boolean startStreaming(int width, int height, FrameSink sink);

    void stopStreaming();

    /** Returns 0 on success, a negative number if the camera does not know the control. */
    int setControl(String name, int value);

    /** Fills out (little-endian for numbers); returns 0 or a negative error. */
    int getControl(String name, byte[] out);
}
