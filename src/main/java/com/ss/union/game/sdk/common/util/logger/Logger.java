package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

// TEMP helper for issue 4 (the real one is issue 3's).
public class Logger {
    public static void log(String msg) {
        Log.d("LGSDK", msg);
    }

    public static void log(int level, String tag, String msg, Throwable t) {
        Log.println(level, tag, msg + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDefault(String msg) {
        log(msg);
    }
}
