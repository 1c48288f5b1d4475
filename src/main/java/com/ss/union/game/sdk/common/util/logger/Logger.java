package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

// TEMP helper (issue 5): only the members the network layer calls; issue 3 writes the real one.
public class Logger {
    public static final String TAG = "LGSDK";

    public static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
