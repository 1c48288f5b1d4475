/*
 * Reads and writes single string values through SecureStoreBackend. Values are encrypted with the
 * key from CipherUtils.getKey() on write and decrypted with it on read. Both methods lock
 * SecureStore.class and swallow every failure.
 */
package storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.ss.union.game.sdk.common.util.StringUtils;
import crypto.CipherUtils;

public class SecureStore {
    public static String getValue(Context context, String fileName, String key) {
        synchronized (SecureStore.class) {
            // A null context or an empty file name or key returns null without touching storage.
            if (context != null && !StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(key)) {
                String result = null;

                try {
                    // An absent entry comes back as the empty default and yields null, and a
                    // decryption failure also yields null.
                    String value = SecureStoreBackend.getValue(context, fileName, key, "");
                    if (!StringUtils.isEmpty(value)) {
                        String decryptKey = CipherUtils.getKey();
                        result = CipherUtils.decrypt(decryptKey, value);
                    }
                } catch (Throwable ignored) {
                }

                return result;
            } else {
                return null;
            }
        }
    }

    public static void putValue(Context context, String fileName, String key, String value) {
        synchronized (SecureStore.class) {
            if (!StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(key) && context != null) {
                try {
                    String encryptKey = CipherUtils.getKey();
                    String encryptValue = CipherUtils.encrypt(encryptKey, value);
                    // Each write passes a one-entry map, so only this key is written per call.
                    Map<String, String> values = new HashMap<>();
                    values.put(key, encryptValue);
                    SecureStoreBackend.putValue(context, fileName, values);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
