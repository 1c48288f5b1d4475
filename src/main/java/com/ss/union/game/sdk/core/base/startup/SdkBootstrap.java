/*
 * Starts the SDK's analytics and network setup. start initialises AppLogManager, sets the common
 * AppLog headers, and registers listeners that wait for AppLog's device ID, install ID and OAID.
 * When both IDs arrive, the ID listener copies them into EventHeader and fills NetHelper's shared
 * request parameters. It then applies the headers again, resumes AppLog for the top activity and
 * syncs the user or the device adult status. The native library loads once, when the class is
 * first initialised, before start can run.
 */
package com.ss.union.game.sdk.core.base.startup;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.account.UserStorage;
import app.britevel.BriteVelError;
import sync.UserSyncer;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.EventHeader;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;

import sdk.info.SdkInfoCollector;

import java.util.Map;

public class SdkBootstrap {
    public static void start() {

        // Play session tracking is always turned on here; AppLog's app ID and channel come from
        // AppIdManager and ConfigManager.
        AppLogManager.getInstance().init(ContextProvider.getContext(), AppIdManager.getApAppId(), ConfigManager.AppInfoConfig.getAppChannel(), true);

        applyCommonHeaders();

        // AppLogManager drops ID listeners after one notification, so this block runs at most once
        // per start call, even if AppLog later reports new IDs. If both IDs are already known, it
        // runs inside this registration call.
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                EventHeader.getInstance().setBdDid(did);
                EventHeader.getInstance().setInstallId(iid);
                // reportCommonParams reads iid and bd_did back from AppLogManager, while
                // EventHeader is set first from the callback values.
                reportCommonParams();
                applyCommonHeaders();
                resumeAppLog();
                syncUserInfo();
            }
        });
        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                EventHeader.getInstance().setOaid(oaid);
            }
        });
    }

    static {
        // A failed native load is not fatal: it is logged and reported as a configuration error,
        // and the class still initialises.
        try {
            System.loadLibrary("EncryptorP");
        } catch (Throwable t) {
            Logger.info("load so fail " + Log.getStackTraceString(t));
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.configurationError("4001002"));
        }
    }

    /**
     * Copies every entry from SdkInfoCollector into AppLog's common headers. A null or empty map
     * does nothing, null entries are skipped and any throwable is swallowed, so a header failure
     * never stops startup.
     */
    private static void applyCommonHeaders() {
        try {
            Map<String, String> sdkInfo = SdkInfoCollector.collectSdkInfo();
            if (sdkInfo == null || sdkInfo.size() <= 0) {
                return;
            }
            for (Map.Entry<String, String> entry : sdkInfo.entrySet()) {
                if (entry != null) {
                    AppLogHeaderHelper.setCommonHeader(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Turns fixed values and device values into shared network parameters; iid and bd_did come
     * from AppLogManager at call time.
     */
    private static void reportCommonParams() {
        // 网络请求公共参数
        NetHelper.putParam("iid", AppLogManager.getInstance().getIid());
        NetHelper.putParam("aid", AppIdManager.getApAppId());
        NetHelper.putParam("app_id", AppIdManager.getLgAppId());
        NetHelper.putParam("channel", ConfigManager.AppInfoConfig.getAppChannel());
        NetHelper.putParam("bd_did", AppLogManager.getInstance().getDid());
        NetHelper.putParam("utm_campaign", "open");
        NetHelper.putParam("utm_medium", "sdk");
        NetHelper.putParam("sdk_version", "1460");
        NetHelper.putParam("sdk_version_name", "1.4.6.0");
        NetHelper.putParam("sdk_type", "lg_sdk");
        // Both app keys and the uuid below are put only when non-empty, so an empty value means no
        // call to putParam for that name.
        if (!TextUtils.isEmpty(AppIdManager.getDyAppKey())) {
            NetHelper.putParam("client_key_douyin", AppIdManager.getDyAppKey());
        }

        if (!TextUtils.isEmpty(AppIdManager.getTtAppKey())) {
            NetHelper.putParam("client_key", AppIdManager.getTtAppKey());
        }

        NetHelper.putParam("app_name", ConfigManager.AppInfoConfig.getAppName());
        NetHelper.putParam("app_name_display", AppInfoUtils.getAppDisplayName());

        NetHelper.putParam("package", AppInfoUtils.getPackageName());
        // version_code and os_api are numbers that are turned into strings by concatenating them
        // with an empty string.
        NetHelper.putParam("version_code", AppInfoUtils.getVersionCode() + "");
        NetHelper.putParam("version_name", AppInfoUtils.getVersionName());


        NetHelper.putParam("device_platform", "android");
        NetHelper.putParam("device_type", AppInfoUtils.getDeviceType());
        NetHelper.putParam("device_brand", Build.BRAND);
        NetHelper.putParam("device_model", AppInfoUtils.getDeviceModel());

        NetHelper.putParam("os_api", AppInfoUtils.getOsApi() + "");
        NetHelper.putParam("os_version", AppInfoUtils.getOsVersion());
        String uuid = AppInfoUtils.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            NetHelper.putParam("uuid", uuid);
        }
    }

    private static void resumeAppLog() {
        try {
            Logger.info("---------------LG AppLogOnResume--------------");
            // If no top activity is tracked, the resume call is skipped; errors are printed, not
            // thrown.
            Activity topActivity = ActivityTracker.getTopActivity();
            if (topActivity != null) {
                AppLog.onResume(topActivity);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void syncUserInfo() {
        // A stored user takes priority; without one, only the device-level adult flag from
        // RealNameStorage is synced.
        User user = UserStorage.getUser();
        if (user != null) {
            UserSyncer.syncUser(user);
        } else {
            UserSyncer.syncDeviceAdult(RealNameStorage.DeviceRealNameStore.isDeviceAdult());
        }
    }
}
