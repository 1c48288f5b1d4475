/*
 * Answers whether this app holds a runtime permission, treating a null context as not granted.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
