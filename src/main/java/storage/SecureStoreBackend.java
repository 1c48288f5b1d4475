/*
 * Reads and writes string values in a private SharedPreferences file named by the caller; each
 * file name is its own store.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The files behind SecureStore: one private SharedPreferences file per file name.
 */
final class SecureStoreBackend {
    static String getValue(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    static void putValue(Context context, String fileName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply() makes all values of this call visible at once in memory and writes them to disk
        // in the background, so a crash right after can lose them.
        editor.apply();
    }
}
