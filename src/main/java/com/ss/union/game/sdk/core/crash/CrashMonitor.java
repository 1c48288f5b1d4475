/*
 * Sets up two crash monitors, one for the host app and one scoped to the SDK package, and routes
 * custom error reports and tags to them. Tags added before init are buffered and applied when the
 * monitors are created. init and addTag share the class lock, so a tag either goes into the buffer
 * before init or straight to both monitors afterwards. Reports made before init are dropped
 * because the helpers skip null monitors.
 */
package com.ss.union.game.sdk.core.crash;

import android.content.Context;
import android.text.TextUtils;

import com.apm.insight.MonitorCrash;
import com.ss.union.game.sdk.common.util.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class CrashMonitor {

    private static MonitorCrash appMonitor;
    static final String SDK_PACKAGE = "com.ss.union.game.sdk";
    private static boolean initialized;
    private static MonitorCrash sdkMonitor;
    // Tags added before init are kept here and applied once the monitors exist.
    private static Map<String, String> tags = new HashMap();

    public static synchronized void init(Context context, String appId, String appChannel, int aid, String sdkVersion, String initSource, Map<String, String> map) {
        // Runs again if either monitor is missing, even after a previous init call.
        if (!initialized || appMonitor == null || sdkMonitor == null) {
            initialized = true;
            appMonitor = MonitorCrash.init(context.getApplicationContext(), appId, AppInfoUtils.getVersionCode(), AppInfoUtils.getVersionName());
            appMonitor.config().setChannel(initSource);

            // The SDK monitor is tied to the SDK package and tagged with the host app id, so its
            // reports can be traced back to the host app.
            sdkMonitor = MonitorCrash.initSDK(context.getApplicationContext(), appChannel, aid, sdkVersion, SDK_PACKAGE).addTags("host_appid", appId);
            sdkMonitor.config().setChannel(initSource);
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    appMonitor.addTags(key, map.get(key));
                    sdkMonitor.addTags(key, map.get(key));
                }
            }
            // Buffered tags are added after the map passed in, to both monitors.
            if (tags != null && tags.size() > 0) {
                for (Map.Entry<String, String> itemTag : tags.entrySet()) {
                    appMonitor.addTags(itemTag.getKey(), itemTag.getValue());
                    sdkMonitor.addTags(itemTag.getKey(), itemTag.getValue());
                }
            }
        }
    }


    /**
     * Every non-empty string goes to the app monitor; it also goes to the SDK monitor only when it
     * contains the SDK package, e.g. a stack trace mentioning "com.ss.union.game.sdk.core".
     */
    public static void reportCustom(String tag, String throwableStr) {
        if (!TextUtils.isEmpty(throwableStr)) {
            reportToAppMonitor("customCrash", tag, new RuntimeException(throwableStr));
            if (throwableStr.contains(SDK_PACKAGE)) {
                reportToSdkMonitor("customCrash", tag, new RuntimeException(throwableStr));
            }
        }
    }

    private static void reportToAppMonitor(String log, String logType, Throwable throwable) {
        if (appMonitor != null) {
            appMonitor.reportCustomErr(log, logType, throwable);
        }
    }

    public static synchronized void addTag(String key, String value) {
        // Buffered tags are applied once init creates both monitors.
        if (!initialized || appMonitor == null || sdkMonitor == null) {
            tags.put(key, value);
            return;
        }
        sdkMonitor.addTags(key, value);
        appMonitor.addTags(key, value);
    }

    private static void reportToSdkMonitor(String log, String logType, Throwable throwable) {
        if (sdkMonitor != null) {
            sdkMonitor.reportCustomErr(log, logType, throwable);
        }
    }
}
