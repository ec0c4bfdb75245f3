package com.prinofen.ugc.utilslib;

public class DeviceUtils {

    /**
     * Videos start by themselves only on WiFi; elsewhere they wait for the play button.
     */
    public static boolean canAutoPlay() {
        return NetworkUtils.isWifi();
    }
}
