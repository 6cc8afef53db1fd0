/*
 * Reports whether the device's active network connection is WiFi.
 */
package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 当前是否连着WiFi
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null info), as when offline, counts as not WiFi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
