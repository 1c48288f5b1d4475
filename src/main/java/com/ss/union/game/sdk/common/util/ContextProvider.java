package com.ss.union.game.sdk.common.util;

import android.app.Application;
import android.content.Context;

// TEMP helper for issue 4 (the real one is issue 3's): the context, and ActivityTracker fed once it is set.
public class ContextProvider {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (context instanceof Application) ActivityTracker.register((Application) context);
    }

    public static Context getContext() {
        return context;
    }
}
