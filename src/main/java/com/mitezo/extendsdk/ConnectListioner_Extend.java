/*
 * Callback pair for a connection being established and being lost.
 */
package com.mitezo.extendsdk;

public interface ConnectListioner_Extend {
    void onConnected();
    void onDisConnected();
}
