package com.ss.union.game.sdk.common.util;

// TEMP helper (issue 6): only the member EventHeader calls; issue 3 writes the real one.
public class AppInfoUtils {
    public static String getAppName() {
        android.content.Context c = ContextProvider.getContext();
        return c.getPackageManager().getApplicationLabel(c.getApplicationInfo()).toString();
    }

    public static String getLgPackage() {
        return ContextProvider.getContext().getPackageName();
    }
}
