/*
 * Reads device facts for the SDK: the API level, the first core's top clock from sysfs, total RAM
 * through ActivityManager, the maker, and whether build properties look like an emulator. Each
 * method reads fresh values on every call and keeps no state.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The API level as a string, for example "34".
     */
    public static String getAndroidVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The first core's highest clock in kHz, 0 when the kernel does not tell.
     */
    public static int getCpuFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // readLine answers null on an empty file, and the resulting NullPointerException lands
            // in the catch, as a missing file or a non-numeric line does. A line "2841600" gives
            // 2841600 kHz, about 2.84 GHz.
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Total RAM in bytes, 0 without a context.
     */
    public static long getTotalMemory() {
        Context context = ContextProvider.getContext();
        if (context == null) return 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return 0;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * MIUI is the ROM of Xiaomi's devices.
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEmulator(Context context) {
        // A single marker in the fingerprint, model, hardware or product name is enough to answer
        // true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}
