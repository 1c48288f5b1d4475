package com.ss.union.game.sdk.common.util;

import android.content.Context;

// TEMP helper for issue 4 (the real one is issue 3's): resources by name in the context's package.
public class ResUtils {
    public static int getResId(String type, String name) {
        Context context = ContextProvider.getContext();
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(String name) {
        return getResId("id", name);
    }

    public static int getLayoutId(String name) {
        return getResId("layout", name);
    }

    public static int getStyleId(String name) {
        return getResId("style", name);
    }

    public static int getAnimatorId(String name) {
        return getResId("animator", name);
    }

    public static String getString(String name) {
        int id = getResId("string", name);
        return id == 0 ? "" : ContextProvider.getContext().getString(id);
    }

    public static int getInt(String name, int defaultValue) {
        int id = getResId("integer", name);
        return id == 0 ? defaultValue : ContextProvider.getContext().getResources().getInteger(id);
    }
}
