/*
 * Static entry point for the SDK. init wraps the game's callback so each result is logged before
 * it is forwarded, and any exception thrown by the game's handler is caught and printed. The real
 * initialization then goes to SdkInitManager through ThreadUtils.execute. The remaining methods
 * hand back singletons (real-name, debug and value-added services) or forward straight to the
 * AppLog, crash-monitor and privacy-protocol helpers, and keep no state of their own. triggerCrash
 * throws a test NullPointerException only while the debug switch is on.
 */
package com.ss.union.game.sdk.v.core;

import android.content.Context;
import android.os.Handler;

import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.DebugConfig;
import com.ss.union.game.sdk.core.base.debug.DebugServiceProvider;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.crash.CrashMonitor;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.privacy.PrivacyProtocol;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.RealNameManagerImpl;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedService;

/**
 * VGame 初始化服务
 */

public class VGameCore {
    /**
     * The outcome arrives through the callback, from whatever thread SdkInitManager uses to invoke
     * it, and not as a return value.
     */
    public static void init(Context context, LGSdkInitCallback callback) {
        final LGSdkInitCallback innerCallback;
        innerCallback = new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceId, String installId, String ssId, String uuId) {
                // The catch keeps an exception from the game's own handler from reaching
                // SdkInitManager; it is only printed. Logging sits inside the null check, so a
                // null callback means results are neither delivered nor logged.
                try {
                    if (callback != null) {
                        Logger.log("sdk init success, deviceID = " + deviceId + ",installID = " + installId + ",ssID = " + ssId + ",uuID = " + uuId);
                        callback.onInitSuccess(deviceId, installId, ssId, uuId);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onInitFailed(int code, String message) {
                try {
                    if (callback != null) {
                        Logger.log("sdk init fail, code = " + code + ",message = " + message);
                        callback.onInitFailed(code, message);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        // Initialization is queued through ThreadUtils.execute rather than run inline in the
        // caller.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SdkInitManager.init(context, innerCallback);
            }
        });
    }

    /**
     * Reflects the init queued above, so it may still be false right after init returns.
     */
    public static boolean isSdkInitSuccess() {
        return SdkInitManager.isInitSucceeded();
    }


    public static LGRealNameManager getRealNameManager() {
        return RealNameManagerImpl.getInstance();
    }

    public static IDebugService getDebugService() {
        return DebugServiceProvider.getInstance();
    }

    /**
     * 注册 AB 配置获取监听
     *
     * @param abConfigGetListener 监听
     */
    public static void registerAbConfigGetListener(AppLogAbConfigGetListener abConfigGetListener) {
        AppLogManager.getInstance().registerAbConfigGetListener(abConfigGetListener);
    }

    public static IValueAddedService getAddedService() {
        return ValueAddedService.getInstance();
    }

    public static void addApmTags(String key, String value) {
        CrashMonitor.addTag(key, value);
    }

    /**
     * 上报异常
     *
     * @param sign       标识
     * @param attachInfo 附加参数
     */
    public static void reportException(String sign, String attachInfo) {
        CrashMonitor.reportCustom(sign, attachInfo);
    }

    /**
     * 伪造一个空指针崩溃（仅在调试开关打开时）
     */
    public static void triggerCrash() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The exception is thrown later, when the posted
        // Runnable runs, not inside triggerCrash itself.
        if (DebugConfig.crashTriggerSwitch)
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    throw new NullPointerException("test crash");
                }
            });
    }


    /**
     * 打开用户协议
     */
    public static void openUserProtocol() {
        PrivacyProtocol.openUserProtocol(null);
    }

    /**
     * 打开隐私保护协议
     */
    public static void openPrivacyProtocol() {
        PrivacyProtocol.openPrivacyProtocol(null);
    }

    public static void openIdentifyProtocol() {
        PrivacyProtocol.openIdentifyProtocol(null);
    }
}
