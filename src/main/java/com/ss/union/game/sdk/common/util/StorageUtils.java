/*
 * Answers the primary shared storage state, such as Environment.MEDIA_MOUNTED when it is usable.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Environment;

public class StorageUtils {
    private StorageUtils() {
    }

    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }
}
