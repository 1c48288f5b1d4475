package com.ss.union.game.sdk.common.util;

import android.content.Context;

// TEMP helper (issues 4 and 15; the real one is issue 3's): resources by name in the context's package.
public class ResUtils {
    public static int getResId(String type, String name) {
        if ("styleable".equals(type)) {
            Object value = styleable(name);
            return value instanceof Integer ? (Integer) value : 0;
        }
        Context context = ContextProvider.getContext();
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int[] getResIdArray(String type, String name) {
        Object value = styleable(name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    public static int getDrawableId(String name) {
        return getResId("drawable", name);
    }

    public static int getStringId(String name) {
        return getResId("string", name);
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
        return getStringOrDefault(name, "");
    }

    public static String getStringOrDefault(String name, String defaultValue) {
        int id = getStringId(name);
        return id == 0 ? defaultValue : ContextProvider.getContext().getString(id);
    }

    public static int getInt(String name, int defaultValue) {
        int id = getResId("integer", name);
        return id == 0 ? defaultValue : ContextProvider.getContext().getResources().getInteger(id);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        int id = getResId("bool", name);
        return id == 0 ? defaultValue : ContextProvider.getContext().getResources().getBoolean(id);
    }

    private static Object styleable(String name) {
        try {
            return Class.forName("org.renvora.sdk.R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
