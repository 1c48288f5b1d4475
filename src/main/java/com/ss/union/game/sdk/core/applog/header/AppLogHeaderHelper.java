/*
 * Static helpers that add or drop one custom field, by key, in AppLog's header info.
 */
package com.ss.union.game.sdk.core.applog.header;

import com.bytedance.applog.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom header fields that AppLog sends with every event.
 */
public class AppLogHeaderHelper {
    public static void setCommonHeader(String key, String value) {
        // Each call passes a one-entry map that holds only this key.
        Map<String, Object> header = new HashMap<>();
        header.put(key, value);
        AppLog.setHeaderInfo(header);
    }

    public static void removeCommonHeader(String key) {
        AppLog.removeHeaderInfo(key);
    }
}
