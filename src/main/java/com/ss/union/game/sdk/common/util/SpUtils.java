/*
 * Thin wrapper over one named SharedPreferences file. Each getInstance call builds a new wrapper,
 * but the platform hands back the same SharedPreferences object for the same name, so every
 * wrapper of one name sees the others' writes at once. The constructor needs ContextProvider to
 * already hold a context.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over one SharedPreferences file per name. Writes are applied asynchronously, except
 * clear(true), which commits.
 */
public class SpUtils {
    private static final String DEFAULT_NAME = "lg_sdk_sp";

    private final SharedPreferences sp;

    private SpUtils(String name, int mode) {
        sp = ContextProvider.getContext().getSharedPreferences(name, mode);
    }

    public static SpUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SpUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name, int mode) {
        return new SpUtils(name, mode);
    }

    public String getString(String key) {
        // A missing key reads as the empty string here and as 0 in getLong(key); a key stored with
        // another type makes SharedPreferences throw ClassCastException.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        clear(false);
    }

    public void clear(boolean commit) {
        SharedPreferences.Editor editor = sp.edit().clear();
        if (commit) {
            // commit blocks until the file is written, and its success result is dropped.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
