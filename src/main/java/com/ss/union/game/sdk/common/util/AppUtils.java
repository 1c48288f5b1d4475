/*
 * Checks and launches other apps by package name, and closes the host app's own activities. The
 * install check uses ContextProvider's context, so it answers false before a context is stored.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        Context context = ContextProvider.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed throws NameNotFoundException, which is mapped to
            // false.
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null for a package without a launcher activity, and that
        // null is passed back unchanged.
        if (intent != null) {
            // NEW_TASK lets the intent be started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Closes every open activity before the caller kills the process.
     */
    public static void prepareExit() {
        ActivityTracker.finishAllActivities();
    }
}
