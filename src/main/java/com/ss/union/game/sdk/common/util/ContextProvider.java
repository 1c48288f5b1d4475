package com.ss.union.game.sdk.common.util;

import android.content.Context;

// TEMP: minimal stand-in so issue 3b compiles on its own; the real one is issue 3a's.
public class ContextProvider {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
