package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

// TEMP helper (issue 6b): only the members issue 6b calls; issue 3 writes the real one.
public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
