/*
 * Reads app and device facts. Package facts come from ContextProvider's stored context through the
 * PackageManager, and device facts come straight from Build. The apk hash streams the installed
 * file through MD5, and the device id is derived from ANDROID_ID. Nothing is cached, so every call
 * queries the system again.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The host app's package, version and label, and the device it runs on. Each answers "" (or 0)
 * while ContextProvider holds no context or the package cannot be read.
 */
public class AppInfoUtils {
    private AppInfoUtils() {
    }

    /**
     * Looks up this app's own package with no flags; any failure becomes null so that callers fall
     * back to their defaults.
     */
    private static PackageInfo getPackageInfo() {
        Context context = ContextProvider.getContext();
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageName() {
        Context context = ContextProvider.getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 both without a context and when the lookup fails, so a 0 cannot tell these
        // cases apart.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppDisplayName() {
        Context context = ContextProvider.getContext();
        if (context == null) return "";
        // loadLabel falls back to the package name when the app declares no label.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getTargetSdkVersion() {
        Context context = ContextProvider.getContext();
        // Returned as text, e.g. a target API of 33 gives "33".
        return context == null ? "" : String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    public static String getMinSdkVersion() {
        Context context = ContextProvider.getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().minSdkVersion);
    }

    /**
     * Lowercase hex MD5 of the installed apk file.
     */
    public static String getApkMd5() {
        Context context = ContextProvider.getContext();
        if (context == null) return "";
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo.sourceDir == null) return "";
        // try-with-resources closes the apk file whether the hashing finishes or throws.
        try (InputStream in = new FileInputStream(appInfo.sourceDir)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time, so a large apk is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return HashUtils.toHexString(digest.digest());
        } catch (Exception e) {
            // A read error or a missing algorithm gives "", the same as the no-context case.
            return "";
        }
    }

    public static String getDeviceType() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getOsApi() {
        // The platform API level as a number, while getOsVersion gives the user-visible release
        // string.
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * A device id that stays the same across starts: a name-based UUID of ANDROID_ID, "" when
     * the device gives none.
     */
    public static String getUuid() {
        Context context = ContextProvider.getContext();
        if (context == null) return "";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Checked before hashing so that devices without an id do not all share one UUID.
        if (TextUtils.isEmpty(androidId)) return "";
        // nameUUIDFromBytes builds a name-based UUID from the MD5 of the bytes, so one ANDROID_ID
        // always maps to one value; getBytes uses the default charset.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }
}
