/*
 * Encrypts one value with CipherUtils and writes it through SecureStoreBackend, ignoring invalid
 * arguments and swallowing any failure.
 */
package storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.ss.union.game.sdk.common.util.StringUtils;
import crypto.CipherUtils;

public final class SecureStoreWriter {
    /**
     * A static synchronized method locks SecureStoreWriter.class, a different monitor from
     * SecureStore.class, so this write is not serialized with SecureStore's methods.
     */
    public static synchronized void putValue(Context context, String fileName, String key, String value) {
        if (!StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(key) && context != null) {
            try {
                String encryptKey = CipherUtils.getKey();
                String encryptValue = CipherUtils.encrypt(encryptKey, value);
                Map<String, String> values = new HashMap<>();
                values.put(key, encryptValue);
                SecureStoreBackend.putValue(context, fileName, values);
            } catch (Throwable ignored) {
            }
        }
    }
}
