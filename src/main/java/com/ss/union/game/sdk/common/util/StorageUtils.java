package com.ss.union.game.sdk.common.util;

import android.os.Environment;

// TEMP helper (issue 6b): only the members issue 6b calls; issue 3 writes the real one.
public class StorageUtils {
    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }
}
