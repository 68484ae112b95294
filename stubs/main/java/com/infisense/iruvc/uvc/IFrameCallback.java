package com.infisense.iruvc.uvc;

/**
 * Stand-in for the thermal camera SDK's frame callback: called on the camera's streaming thread
 * with each whole frame (the buffer is the camera's; copy what you keep).
 */
public interface IFrameCallback {
    void onFrame(byte[] frame);
}
