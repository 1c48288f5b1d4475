/*
 * Builds a flat string map describing the SDK's platform and version, app ids, running and server
 * environments, engine and cached uid. Values come from ClientEnv, DebugSettings, AppIdManager,
 * EnvConstants and UidCache. The platform name, version and extra parameters are read reflectively
 * from static fields of one class. Each of those reflective reads falls back to a default, or is
 * skipped, on any failure.
 */
package sdk.info;

import android.text.TextUtils;

import org.joor.Reflect;
import com.ss.union.game.sdk.core.base.account.uid.UidCache;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.EnvConstants;

import java.util.HashMap;
import java.util.Map;

public class SdkInfoCollector {

    //来源平台
    private static final String KEY_REAL_PLATFORM = "lg_sdk_real_platform";

    //来源平台SDK版本
    private static final String KEY_REAL_PLATFORM_VERSION = "lg_sdk_real_platform_version";

    //来源平台 appid
    private static final String KEY_PLATFORM_AID = "lg_sdk_platform_aid";

    //目标平台 appid
    private static final String KEY_PLATFORM_VID = "lg_sdk_platform_vid";

    //运行环境
    private static final String KEY_PLATFORM_RUNNING_ENV = "lg_sdk_platform_running_env";

    //服务端环境
    private static final String KEY_PLATFORM_SERVER_ENV = "lg_sdk_platform_server_env";

    //用户 uid
    public static final String KEY_PLATFORM_UID = "lg_sdk_platform_uid";

    //当前使用的引擎
    public static final String KEY_ENGINE = "lg_sdk_engine";
    /**
     * 本类仅做数据采集
     */
    public static Map<String, String> collectSdkInfo() {
        // A HashMap stores any null returned by the getters as a null entry rather than rejecting
        // it.
        Map<String, String> data = new HashMap<>();
        data.put(KEY_REAL_PLATFORM, getRealPlatform());
        data.put(KEY_REAL_PLATFORM_VERSION, getRealPlatformVersion());
        data.put(KEY_PLATFORM_AID, AppIdManager.getApAppId());
        data.put(KEY_PLATFORM_VID, AppIdManager.getLgAppId());
        // Mirrors ClientEnv: 0 before initFromManifest runs, and -1 when the meta-data lacks the
        // key.
        data.put("MMY_App_Version", ClientEnv.mmyAppVersionCode + "");
        // Uses the flag set by initFromManifest, so this reports DEVICE if that method has not
        // run.
        data.put(KEY_PLATFORM_RUNNING_ENV, ClientEnv.isRunningInVirtual() ? "VIRTUAL" : "DEVICE");
        data.put(KEY_ENGINE, DebugSettings.getEngineName());
        data.put(KEY_PLATFORM_SERVER_ENV, EnvConstants.getServerEnv());

        //有缓存的 uid 时一并添加
        Long appLogUid = UidCache.readCachedUid();
        // The uid key is left out entirely when no uid is cached.
        if (appLogUid != null) {
            data.put(KEY_PLATFORM_UID, appLogUid + "");
        }
        try {
            // Extra parameters are copied last, so an entry whose key matches a built-in one, such
            // as lg_sdk_engine, replaces it. A null or empty map adds nothing.
            Map<String, String> myParam = (Map<String, String>) Reflect.on("com.ss.union.game.sdk.common.platform.a")
                    .field("param")
                    .get();

            if (myParam != null && myParam.size() > 0) {
                for (Map.Entry<String, String> entry : myParam.entrySet()) {
                    if (entry != null) {
                        data.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return data;
    }

    /**
     * Falls back to V_SDK when the field is missing, null or empty, or the reflective read throws.
     */
    private static String getRealPlatform() {
        try {
            String platform = (String) Reflect.on("com.ss.union.game.sdk.common.platform.a")
                    .field("platform")
                    .get();
            if (!TextUtils.isEmpty(platform)) {
                return platform;
            }
        } catch (Throwable ignored) {
        }
        return "V_SDK";
    }

    private static String getRealPlatformVersion() {
        try {
            String version = (String) Reflect.on("com.ss.union.game.sdk.common.platform.a")
                    .field("version")
                    .get();
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (Throwable ignored) {
        }
        // Falls back to 1460 under the same conditions as the platform name.
        return "1460";
    }
}
