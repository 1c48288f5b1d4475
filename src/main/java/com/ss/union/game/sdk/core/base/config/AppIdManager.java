/*
 * Holds the process-wide app identifier configuration: one encrypted union ID string, decrypted
 * into JSON and split into several IDs and keys. initAppId takes the ID from SharedPreferences,
 * falls back to the lg_app_id string resource and persists that fallback. setAppId replaces the ID
 * at runtime and persists it too. Every accessor is synchronized on the class and returns an empty
 * string until a config has been built, and initAppId finishes by running AppIdChecker to report
 * the parsed values.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.CryptoUtils;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.checker.AppIdChecker;
import com.ss.union.game.sdk.core.base.event.EventHeader;

import org.json.JSONObject;

public class AppIdManager {
    public static final String APPLOG_STATS_PREFS = "game_applog_stats";
    public static final String APP_ID_KEY = "appID";
    public static final String APP_ID_RES_KEY = "lg_app_id";

    /**
     * Stays null until a union ID decrypts and parses. It is replaced as a whole rather than
     * changed field by field, so a getter never sees fields from two different IDs.
     */
    private static volatile AppIdConfig appIdConfig = null;

    public static synchronized String getAdAppId() {
        if (appIdConfig != null) {
            return appIdConfig.adAppId;
        } else {
            return "";
        }
    }

    public static synchronized String getAppLogScheme() {
        if (appIdConfig != null) {
            return appIdConfig.appLogScheme;
        } else {
            return "";
        }
    }

    public static synchronized String getApAppId() {
        if (appIdConfig != null) {
            return appIdConfig.apAppId;
        } else {
            return "";
        }
    }

    public static synchronized String getDyAppKey() {
        if (appIdConfig != null) {
            return appIdConfig.dyAppKey;
        } else {
            return "";
        }
    }

    public static synchronized String getDyPlatformAppId() {
        if (appIdConfig != null) {
            return appIdConfig.dyPlatformAppId;
        } else {
            return "";
        }
    }


    public static synchronized String getLgAppId() {
        if (appIdConfig != null) {
            return appIdConfig.lgAppId;
        } else {
            return "";
        }
    }

    public static synchronized String getUnionId() {
        if (appIdConfig != null) {
            return appIdConfig.unionId;
        } else {
            return "";
        }
    }

    public static synchronized String getTtAppKey() {
        if (appIdConfig != null) {
            return appIdConfig.ttAppKey;
        } else {
            return "";
        }
    }

    /**
     * The stored preference value takes priority over the resource, so once a value has been saved
     * here or by setAppId, a later change to the lg_app_id resource is ignored.
     */
    public static synchronized void initAppId() {
        try {
            //首先获取 sp中的unionId,若sp中的unionId为空，则获取字符串lg_app_id
            SpUtils spUtils = SpUtils.getInstance(APPLOG_STATS_PREFS, Context.MODE_PRIVATE);
            String unionId = null;
            if (spUtils != null) {
                unionId = spUtils.getString(APP_ID_KEY, "");
            }

            // Marks that the value came from the resource, so it is written back to preferences
            // only after it has parsed; a value already read from preferences is not rewritten.
            boolean isPersist = false;
            if (TextUtils.isEmpty(unionId)) {
                unionId = ResUtils.getString(APP_ID_RES_KEY);
                isPersist = true;
            }

            if (TextUtils.isEmpty(unionId)) {
                Logger.log("secretAppId is null，please check 【" + APP_ID_RES_KEY + "】in string.xml ");
            } else {
                // If decryption or JSON parsing throws, the catch below logs it, appIdConfig keeps
                // its previous value (null on a first run) and nothing is persisted.
                appIdConfig = new AppIdConfig(unionId);
                if (isPersist) {
                    spUtils.putString(APP_ID_KEY, unionId);
                }
            }
        } catch (Throwable throwable) {
            Logger.error(throwable, "AppIdManager init Error");
        }
        // Runs even when loading failed; start(false) reports only when the debug switch is on,
        // and in the failure case it shows empty values.
        AppIdChecker appIdChecker = new AppIdChecker();
        appIdChecker.start(false);
    }

    /**
     * Empty input is ignored. The event header receives every non-empty ID, even one equal to the
     * current ID; only a different ID is reparsed and saved.
     */
    public synchronized static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        EventHeader.getInstance().setOnlineAppId(appId);
        if (appIdConfig != null && appId.equals(appIdConfig.unionId)) {
            return;
        }
        // If the new ID fails to decrypt or parse, the exception is swallowed, so the old config
        // stays in memory and the old stored value stays in preferences.
        try {
            appIdConfig = new AppIdConfig(appId);
            SpUtils spUtils = SpUtils.getInstance(APPLOG_STATS_PREFS, Context.MODE_PRIVATE);
            spUtils.putString(APP_ID_KEY, appId);
        } catch (Throwable throwable) {

        }
    }

    public static String getDefaultAppIdPrimary() {
        return "297546";
    }

    public static String getDefaultAppIdSecondary() {
        return "160247";
    }

    /**
     * Snapshot of one decrypted union ID; the constructor throws when the ID cannot be decrypted
     * or the result is not valid JSON.
     */
    private static final class AppIdConfig {
        private static final String APP_ID_KEY = "appID";
        private static final String AP_APP_ID_KEY = "ap_appID";
        private static final String AD_APP_ID_KEY = "ad_appID";
        private static final String DY_APP_ID_KEY = "dy_appID";
        private static final String TT_APP_ID_KEY = "tt_appID";
        private static final String DOUYIN_PLATFORM_APP_ID_KEY = "douyin_platform_app_id";
        private static final String APPLOG_SCHEMA_URL_KEY = "applog_schema_url";
        private String unionId;
        public String lgAppId;
        public String apAppId;
        public String adAppId;
        public String dyAppKey;
        public String ttAppKey;
        public String dyPlatformAppId;
        public String appLogScheme;

        public AppIdConfig(String unionId) throws Throwable {
            this.unionId = unionId;
            String configStr = CryptoUtils.decrypt(unionId);
            JSONObject jsonObject = new JSONObject(configStr);
            // optString returns an empty string for an absent key, so JSON that lacks some keys
            // still yields a config, with only those fields empty.
            this.lgAppId = jsonObject.optString(APP_ID_KEY);
            this.apAppId = jsonObject.optString(AP_APP_ID_KEY);
            this.adAppId = jsonObject.optString(AD_APP_ID_KEY);
            this.dyAppKey = jsonObject.optString(DY_APP_ID_KEY);
            this.ttAppKey = jsonObject.optString(TT_APP_ID_KEY);
            this.dyPlatformAppId = jsonObject.optString(DOUYIN_PLATFORM_APP_ID_KEY);
            this.appLogScheme = jsonObject.optString(APPLOG_SCHEMA_URL_KEY);


        }
    }
}
