/*
 * Stores and reads single values in one private preferences file. The typed accessor is chosen
 * from the value's class: Boolean and Long keep their type, and anything else is saved as its
 * string form.
 */
package org.renvora.sdk.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the consent gate; get returns the stored value in the type of the default.
 */
public class SPUtil {
    private static final String FILE_NAME = "xfx_privacy";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // commit writes synchronously, so the value is on disk before put returns.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of any other type, such as an Integer, reads back as a String, which matches
        // how put stored it. Reading a key that was stored under a different type throws
        // ClassCastException.
        return sp.getString(key, String.valueOf(defaultObject));
    }
}
