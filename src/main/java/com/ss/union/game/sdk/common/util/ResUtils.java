package com.ss.union.game.sdk.common.util;

import android.content.Context;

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

    // TEMP (issue 6b): the config reads of ConfigManager
    public static String getStringOrDefault(String name, String defaultValue) {
        int id = getResId("string", name);
        return id == 0 ? defaultValue : ContextProvider.getContext().getString(id);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        int id = getResId("bool", name);
        return id == 0 ? defaultValue : ContextProvider.getContext().getResources().getBoolean(id);
    }

    public static int getInt(String name, int defaultValue) {
        int id = getResId("integer", name);
        return id == 0 ? defaultValue : ContextProvider.getContext().getResources().getInteger(id);
    }

    private static Object styleable(String name) {
        try {
            return Class.forName("org.renvora.sdk.R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
