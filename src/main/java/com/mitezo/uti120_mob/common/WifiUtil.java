/*
 * Returns the current Wi-Fi scan results, first switching Wi-Fi on if it is off and requesting a
 * new scan.
 */
package com.mitezo.uti120_mob.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    public static final List<ScanResult> getWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) wifiManager.setWifiEnabled(true);
        // startScan only requests a scan. getScanResults returns what the system already holds, so
        // results from this scan may appear only on a later call.
        wifiManager.startScan();
        List<ScanResult> wifiList = wifiManager.getScanResults();
        if (wifiList.size() <= 0) return new ArrayList<ScanResult>();
        return wifiList;
    }

}
