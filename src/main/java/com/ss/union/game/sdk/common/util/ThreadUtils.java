package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

// TEMP helper for issue 4 (the real one is issue 3's).
public class ThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
