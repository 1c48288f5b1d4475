package com.ss.union.game.sdk.core.base.event;

import android.content.Context;
import android.provider.Settings;

import com.ss.union.game.sdk.common.util.SpUtils;

import java.util.UUID;

/**
 * Device ids for the event header: the open udid is the system's ANDROID_ID, the client udid a
 * random id made once and kept.
 */
public class UdidProvider {
    private static final String STORAGE_NAME = "lg_event_header_stats";
    private static final String CLIENT_UDID_KEY = "client_udid";

    public static String getOpenUdid(Context context) {
        // Read from the system on each call; unlike the client udid, nothing is stored for it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized String getClientUdid(Context context) {
        SpUtils sp = SpUtils.getInstance(STORAGE_NAME);
        String udid = sp.getString(CLIENT_UDID_KEY, "");
        // Empty means no id was ever made, so the first call creates and stores one. synchronized
        // stops two first callers from storing different ids.
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            sp.putString(CLIENT_UDID_KEY, udid);
        }
        return udid;
    }
}
