package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

// TEMP helper (issue 6): only the member AppLogManager calls; issue 3 writes the real one.
public class ThreadUtils {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
