package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

// TEMP helper (issue 6): only the members issue 6's files call; issue 3 writes the real one.
public class SpUtils {
    private final SharedPreferences sp;

    private SpUtils(String name, int mode) {
        sp = ContextProvider.getContext().getSharedPreferences(name, mode);
    }

    public static SpUtils getInstance() {
        return getInstance("lg_sdk_sp");
    }

    public static SpUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name, int mode) {
        return new SpUtils(name, mode);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
