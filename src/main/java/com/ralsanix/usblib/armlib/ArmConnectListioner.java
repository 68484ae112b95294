/*
 * Callback interface through which device connection, disconnection and shutter open or close
 * events reach the caller.
 */
package com.ralsanix.usblib.armlib;

public interface ArmConnectListioner {

    void onConnected();

    void onDisConnected();

    void onShutterOpen();

    void onShutterClose();

}
