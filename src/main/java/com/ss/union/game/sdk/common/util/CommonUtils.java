/*
 * Network and device helpers: connectivity and a coarse network type from the active NetworkInfo,
 * the Wi-Fi hardware address from the wlan0 interface, and random nonces. When the system gives
 * nothing, each helper returns an empty or null result instead of throwing.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Null when there is no stored context, no connectivity service or no active network.
     */
    private static NetworkInfo getActiveNetwork() {
        Context context = ContextProvider.getContext();
        if (context == null) return null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g" or "mobile" for the connected network, "" without one.
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        // A network that exists but is not connected, e.g. one still connecting, counts as none.
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Mobile subtypes are grouped into generations, e.g. HSPAP gives "3g" and LTE "4g". A
        // non-Wi-Fi network with any subtype not listed, unknown included, gives "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * The wlan0 hardware address as "AA:BB:CC:DD:EE:FF", null when the device hides it.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is considered, with case ignored.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) continue;
                byte[] address = networkInterface.getHardwareAddress();
                // A wlan0 without a readable address ends the search with null.
                if (address == null) return null;
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X writes each byte as two uppercase hex digits and treats a negative byte
                    // as unsigned, so 0xAB prints AB.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 interface exists or listing the interfaces throws.
        return null;
    }

    /**
     * A fresh random 32-character hex string on every call.
     */
    public static String getNonce() {
        // A random UUID's 36-character form minus its 4 hyphens leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
