package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

// TEMP helper (issue 5): only the members the network layer calls; issue 3 writes the real one.
public class Logger {
    public static final String TAG = "LGSDK";

    public static final String DEFAULT_PREFIX = TAG;

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public static void logError(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
