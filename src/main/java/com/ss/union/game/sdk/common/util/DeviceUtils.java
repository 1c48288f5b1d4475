package com.ss.union.game.sdk.common.util;

// TEMP helper (issue 6): only the member EventHeader calls; issue 3 writes the real one.
public class DeviceUtils {
    public static boolean isMiui() {
        return false;
    }
}
