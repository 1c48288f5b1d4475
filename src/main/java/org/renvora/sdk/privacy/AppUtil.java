/*
 * Reads this app's own version code from the package manager and falls back to 0 when the package
 * lookup fails.
 */
package org.renvora.sdk.privacy;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    public static long getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
