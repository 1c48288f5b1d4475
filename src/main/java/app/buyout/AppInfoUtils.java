/*
 * Reads this app's own version code and name from PackageManager, and fills a MmyAppInfo from a
 * Bundle using the AdConstants keys.
 */
package app.buyout;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.beltaren.buyout.chapterad.bean.MmyAppInfo;

public class AppInfoUtils {
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any exception from the lookup turns into a return value of -1.
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // versionName is still null at this point, so a failed lookup returns null.
            return versionName;
        }
    }

    public static MmyAppInfo parseAppInfo(Bundle bundle) {
        MmyAppInfo mmyAppInfo = new MmyAppInfo();
        // A null bundle gives an empty MmyAppInfo rather than null.
        if (bundle == null) {
            return mmyAppInfo;
        }
        mmyAppInfo.setPackageName(bundle.getString(AdConstants.MMY_APP_PACKAGE_NAME_KEY));
        // Bundle.getInt returns 0 when the key is absent.
        mmyAppInfo.setVersionCode(bundle.getInt(AdConstants.MMY_APP_VERSION_CODE_KEY));
        mmyAppInfo.setVersionName(bundle.getString(AdConstants.MMY_APP_VERSION_NAME_KEY));
        return mmyAppInfo;
    }
}
