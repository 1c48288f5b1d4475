package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context for the whole SDK.
 */
public class ContextProvider {
    /**
     * volatile, so a context set on one thread is seen by readers on other threads.
     */
    private static volatile Context context;

    private ContextProvider() {
    }

    /**
     * Keeps the application context of the one given; a null context is stored too. The activity
     * tracker is registered on the application the first time it is seen.
     */
    public static void init(Context ctx) {
        // When getApplicationContext gives null, the given context itself is kept.
        Context app = ctx == null ? null : ctx.getApplicationContext();
        context = app != null ? app : ctx;
        // Runs on every init; ActivityTracker skips contexts that are not an Application, as well
        // as the application it already registered.
        ActivityTracker.init(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * A context is valid when it is non-null and, for an activity, neither finishing nor destroyed.
     */
    public static boolean isValid(Context ctx) {
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return ctx != null;
    }
}
