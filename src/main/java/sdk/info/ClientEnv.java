/*
 * Reads the host app's manifest meta-data into static fields: a virtual-environment flag, a
 * version code and a package name. It then hands the context to VPackageUtils. initFromManifest
 * must run before isRunningInVirtual, reportVirtualSdkInfo or any reader of mmyAppVersionCode or
 * mmyPkgName. Until then those see false, 0 and an empty string.
 */
package sdk.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventReporter;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 从宿主清单读取运行环境信息
 */

public class ClientEnv {

    public static final String TAG = "DAN_JUAN";


    private static boolean runningInVirtual = false;


    /**
     * 清单 meta-data 中的 mmy_app_version_code
     */
    public static int mmyAppVersionCode;
    public static String mmyPkgName = "";

    /**
     * 读取清单 meta-data 并初始化宿主包名
     */
    public static void initFromManifest(Context hostContext) {
        // Any failure is swallowed, including a null metaData bundle. Fields set before the
        // failure keep their new values, and later ones keep their defaults.
        try {
            String pkgName = hostContext.getPackageName();
            ApplicationInfo applicationInfo = hostContext.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

            String mark = applicationInfo.metaData.getString("danjuan_virtual_machine_mark");
            // Only an exact match sets the flag, and nothing here resets it to false.
            if (mark != null && mark.equals("com.bd.ad.v.game.center")) {
                runningInVirtual = true;
            }
            Logger.log(
                    TAG,
                    "is running in danjuan virtual = " + runningInVirtual);


            // Becomes -1 when the key is absent.
            mmyAppVersionCode = applicationInfo.metaData.getInt("mmy_app_version_code", -1);
            Logger.log(
                    TAG,
                    "mmy_app_version_code = " + mmyAppVersionCode);

            mmyPkgName = applicationInfo.metaData.getString("mmy_pkg_name");
            // An absent or empty value falls back to a fixed package name.
            if (TextUtils.isEmpty(mmyPkgName)) {
                mmyPkgName = "com.beltaren.havefun";
            }
            Logger.log(TAG, "mmyPkgName = " + mmyPkgName);

        } catch (Throwable e) {
        }


        // Runs even when manifest reading failed, because it sits outside the try.
        VPackageUtils.initMmyPkg(hostContext);
    }


    public static boolean isRunningInVirtual() {
        return runningInVirtual;
    }

    public static void reportVirtualSdkInfo() {
        // Reports nothing outside the virtual environment or when the app name is empty.
        if (runningInVirtual) {
            String appName = ConfigManager.AppInfoConfig.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                Map<String, String> data = new HashMap<>();
                data.put("ohayoo_sdk_danjuan", appName);
                EventReporter.report("danjuan_request", data);
            }
        }
    }
}
