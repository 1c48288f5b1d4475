/*
 * Finds the companion app package and inspects APK files. getAllMmyPkg asks the package manager
 * which activities handle a specific action. initMmyPkg uses that list to replace the default
 * stored in the static mmyPkg, which getMmyPkg hands to KeepAliveHelper. is64Abi scans a zip
 * file's entries for 32-bit ARM native library folders.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ss.union.game.sdk.common.util.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VPackageUtils {

    private static final String TAG = "VPackageUtils";

    /**
     * Shared mutable state. It stays at this default until initMmyPkg finds a different candidate.
     */
    private static String mmyPkg = "com.beltaren.havefun";

    /**
     * Never returns null. A null context, a missing package manager or a query exception all yield
     * an empty list. MATCH_DEFAULT_ONLY limits matches to activities in the DEFAULT category. A
     * package with several matching activities appears more than once.
     */
    public static List<String> getAllMmyPkg(Context context) {
        List<String> allMmyPkg = new ArrayList<>();
        PackageManager packageManager = context != null ? context.getPackageManager() : null;
        if (packageManager != null) {
            try {
                String action = "momoyu.intent.ad.MmyAdActivity";
                Intent intent = new Intent(action);
                List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                Logger.log(TAG, "allMmyPkg = " + activityList);
                for (ResolveInfo resolveInfo : activityList) {
                    allMmyPkg.add(resolveInfo.activityInfo.packageName);
                    Logger.log(TAG, resolveInfo.activityInfo.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn(TAG, "activity == null " + (context == null));
            if (context != null) {
                Logger.warn(TAG, "activity.getPackageManager() == null " + (context.getPackageManager() == null));
            }
        }
        return allMmyPkg;
    }

    public static String getMmyPkg() {
        return mmyPkg;
    }

    public static void initMmyPkg(Context context) {
        List<String> allMmyPkg = getAllMmyPkg(context);
        // The default is kept whenever it is among the results; otherwise the first result wins.
        // Example: [a, b] sets mmyPkg to a; [a, default] leaves it unchanged; an empty list leaves
        // it unchanged.
        if (allMmyPkg != null && !allMmyPkg.isEmpty() && !allMmyPkg.contains("com.beltaren.havefun")) {
            mmyPkg = allMmyPkg.get(0);
        }
        Logger.log(TAG, "多包共存时通信包 MmyPkg" + mmyPkg);
    }


    /**
     * try-with-resources on ZipFile needs ZipFile to be AutoCloseable, which it is from API 19
     * (KITKAT).
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean is64Abi(File file) {
        // Starts as true, so a file that cannot be opened or read as a zip is reported as 64-bit.
        boolean is64 = true;
        try {
            // 含 32 位 so 目录即视为非 64 位
            try (ZipFile zipFile = new ZipFile(file)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    String entryName = zipEntry.getName();
                    // Any entry whose path contains lib/armeabi, which includes
                    // lib/armeabi-v7a/libx.so, ends the scan with false.
                    if (entryName.contains("lib/armeabi") || entryName.contains("lib/armeabi-v7a")) {
                        is64 = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return is64;
    }

}
