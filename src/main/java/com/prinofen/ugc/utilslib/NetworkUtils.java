/*
 * Reports whether the active network is a connected WiFi one, using the application context from
 * AppContextHolder.
 */
package com.prinofen.ugc.utilslib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * True when the active network is connected over WiFi.
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, hence the check.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
