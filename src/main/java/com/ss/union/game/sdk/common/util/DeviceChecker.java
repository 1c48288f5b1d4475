package com.ss.union.game.sdk.common.util;

// TEMP helper (issue 6): only the member EventHeader calls; issue 3 writes the real one.
public class DeviceChecker {
    public static boolean isEmulator(android.content.Context context) {
        return android.os.Build.FINGERPRINT.startsWith("generic") || android.os.Build.FINGERPRINT.contains("robolectric");
    }
}
