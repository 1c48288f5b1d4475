package com.ss.union.game.sdk.core.base.constant;

import android.net.Uri;

import com.ss.union.game.sdk.common.net.NetHelper;

public class EnvConstants {
    /** The host of the SDK server the requests go to. */
    public static String getServerEnv() {
        // Returns only the host, with no scheme, port or path; null when the base URL has no host.
        return Uri.parse(NetHelper.getBaseUrl()).getHost();
    }
}
