package com.ss.union.game.sdk.common.util;

// TEMP helper (issue 6b): only the members issue 6b calls; issue 3 writes the real one.
public class AppInfoUtils {
    public static String getLgPackage() {
        return ContextProvider.getContext().getPackageName();
    }
}
