package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting and background execution.
 */
public class ThreadUtils {
    /**
     * Cached pool: threads are created as needed, idle ones are reused, and there is no upper
     * bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    /**
     * Always posted, even from the main thread, so the runnable runs after the current call.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once on the main thread, otherwise posts there.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Decided by thread identity, so a background thread always goes through post().
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Calls may run in parallel and in any order.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
