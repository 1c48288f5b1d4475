package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// TEMP helper (issue 5): only the member the network layer calls; issue 3 writes the real one.
public class CommonUtils {
    public static String getNetworkType() {
        try {
            Context context = android.app.ActivityThread.currentApplication();
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return "";
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getNetworkAccess() {
        return getNetworkType();
    }
}
