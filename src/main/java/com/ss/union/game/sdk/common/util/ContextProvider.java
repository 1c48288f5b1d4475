package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class ContextProvider {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
