/*
 * Runs SDK initialization in two phases. The first is a pre-init flow started from the content
 * provider: it runs only CoreBaseInit and then logs that init has not been called yet. The second
 * starts when the developer calls init: it checks the thread, the current state, the network and
 * the config strings, then runs the full FlowBuilder chain. Results go to every listener added
 * through addCallback and to the callback of the accepted init call, and each of these is dropped
 * after one success or failure dispatch. The static flags isInitializing and initSucceeded decide
 * whether a repeated init call is rejected.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.CommonUtils;
import com.ss.union.game.sdk.common.util.flow.FlowBuilder;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;
import com.ss.union.game.sdk.core.base.init.step.ApmInit;
import com.ss.union.game.sdk.core.base.init.step.AppConfigInit;
import com.ss.union.game.sdk.core.base.init.step.AppIdInit;
import com.ss.union.game.sdk.core.base.init.step.AppLogInit;
import com.ss.union.game.sdk.core.base.init.step.AppUpgradeInit;
import com.ss.union.game.sdk.core.base.init.step.AutoCrashInit;
import com.ss.union.game.sdk.core.base.init.step.AutomaticDetectionInit;
import com.ss.union.game.sdk.core.base.init.step.BuyoutInit;
import com.ss.union.game.sdk.core.base.init.step.CoreBaseAfterPermissionInit;
import com.ss.union.game.sdk.core.base.init.step.CoreBaseInit;
import com.ss.union.game.sdk.core.base.init.step.EnvTipInit;
import com.ss.union.game.sdk.core.base.init.step.PayInit;
import com.ss.union.game.sdk.core.base.init.step.PermissionInit;
import com.ss.union.game.sdk.core.base.init.step.PrivacyPolicyInit;
import com.ss.union.game.sdk.core.base.init.step.UidInit;
import com.ss.union.game.sdk.core.base.init.step.VadInit;
import com.ss.union.game.sdk.core.base.init.step.ZenvaRioInit;
import com.ss.union.game.sdk.core.base.init.step.AccountInit;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import app.britevel.BriteVelError;
import app.britevel.CheckMessage;

import java.util.ArrayList;
import java.util.List;

public class SdkInitManager {
    /**
     * Listeners added through addCallback. The list is emptied after each success or failure
     * dispatch, so each listener receives at most one result.
     */
    private static List<LGSdkInitCallback> callbacks = new ArrayList<>();
    /**
     * Callback from the init call that started the chain. It is set just before startInitChain and
     * cleared once it has been notified.
     */
    private static LGSdkInitCallback pendingCallback;
    /**
     * True from the moment init starts the chain until notifyInitSuccess or notifyInitFailed runs.
     * While it is true, another init call fails with -2.
     */
    private static volatile boolean isInitializing = false;
    /**
     * Set only by notifyInitSuccess and never reset in this class, so every later init call fails
     * with -3.
     */
    private static volatile boolean initSucceeded = false;
    /**
     * Set at the top of every init call, including calls rejected later by the checks.
     */
    private static volatile boolean initRequested = false;

    /**
     * 添加初始化回调监听
     *
     * @param callback 回调监听
     */
    public static synchronized void addCallback(LGSdkInitCallback callback) {
        if (null != callback) {
            SdkInitManager.callbacks.add(callback);
        }
    }

    /**
     * 分发初始化成功回调
     *
     * @param did          did
     * @param iid          iid
     * @param ssid         ssid
     * @param userUniqueId userUniqueId
     */
    public static synchronized void notifyInitSuccess(String did, String iid, String ssid, String userUniqueId) {
        // Null ids become empty strings, so callbacks never receive null.
        if (null == did) {
            did = "";
        }
        if (null == iid) {
            iid = "";
        }
        if (null == ssid) {
            ssid = "";
        }
        if (null == userUniqueId) {
            userUniqueId = "";
        }
        // The flags change before any callback runs, so a callback that calls init again finds the
        // succeeded state and gets -3.
        initSucceeded = true;
        isInitializing = false;
        if (SdkInitManager.callbacks != null) {
            for (LGSdkInitCallback callback : SdkInitManager.callbacks) {
                if (callback != null) {
                    callback.onInitSuccess(did, iid, ssid, userUniqueId);
                }
            }
            SdkInitManager.callbacks.clear();
        }
        // The init caller's callback is notified after all registered listeners.
        if (pendingCallback != null) {
            pendingCallback.onInitSuccess(did, iid, ssid, userUniqueId);
            pendingCallback = null;
        }
    }

    /**
     * 分发初始化失败回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public static synchronized void notifyInitFailed(int code, String message) {
        if (null == message) {
            message = "";
        }
        // initSucceeded is left false, so after a failure init can run the whole chain again.
        isInitializing = false;
        if (SdkInitManager.callbacks != null) {
            for (LGSdkInitCallback callback : SdkInitManager.callbacks) {
                if (callback != null) {
                    callback.onInitFailed(code, message);
                }
            }
            SdkInitManager.callbacks.clear();
        }
        if (pendingCallback != null) {
            pendingCallback.onInitFailed(code, message);
            pendingCallback = null;
        }
    }

    /**
     * Called from the provider's onCreate. If the flow throws, the not-called report is skipped,
     * and the throwable goes no further than this method.
     */
    static synchronized void runPreInitFlow(Context app) {
        try {
            new FlowBuilder()
                    .addStep(new CoreBaseInit(app))
                    .start();
            // Reports 1001004, which init() clears through removeInitNotCalled once the developer
            // calls init.
            reportInitNotCalled();
        } catch (Throwable e) {
        }
    }

    /**
     * 开发者侧主动触发 SDK 核心流程初始化接口，可以多次调用，SDK 会自己判断。
     *
     * @param context  上下文对象
     * @param callback 监听者
     */
    public static synchronized void init(Context context, LGSdkInitCallback callback) {
        initRequested = true;
        ContextProvider.init(context);
        // Runs before any validation, so even a call rejected below removes the 1001004 report.
        removeInitNotCalled();

        // Each rejection below, except the invalid-context case, gives the callback a negative
        // code and logs a BriteVel entry, then returns without changing any flag.
        if (context == null) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , context = null");
            }
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.paramError("2001008"));
            return;

        }
        // An invalid context returns silently, with no callback and no report.
        if (!ContextProvider.isValid(context)) {
            return;
        }
        // 不在主线程时切换到主线程重新执行初始化
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters init on the main looper, so the state checks and the chain start always
            // run on the main thread. The repost sets initRequested and removes the report again,
            // which has no further effect.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    init(context, callback);
                }
            });
            return;
        }
        // The checks run in a fixed order: succeeded gives -3, in progress gives -2, no network
        // gives -1, and each config problem gives -4. For example, a second call made while the
        // chain runs with the network off gets -2, not -1.
        if (isInitSucceeded()) {
            if (callback != null) {
                callback.onInitFailed(-3, "已经初始化成功，请勿重复调用");
            }
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.behaviorError("1001001"));
            return;
        } else if (isInitializing) {
            if (callback != null) {
                callback.onInitFailed(-2, "正在初始化过程中，请稍后再试");
            }
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.behaviorError("1001002"));
            return;
        } else if (!CommonUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onInitFailed(-1, "当前无网络，请检测联网状态");
            }
            BriteVel.getLogger().reportError(BriteVelError.InitErrors.apiError("3001001"));
            return;
        }
        String lgAppId = ResUtils.getConfigString(context, "lg_app_id", "");
        // lgAppId 参数检验
        if (TextUtils.isEmpty(lgAppId)) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_id = null");
            }
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.paramError("2001001"));
            return;
        }
        // The raw resource may be present while AppIdManager still returns empty. That case is
        // reported separately as 2001005.
        String configLgAppId = AppIdManager.getLgAppId();
        if (TextUtils.isEmpty(configLgAppId)) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_id parse failed");
            }
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.paramError("2001005"));
            return;
        }
        String appName = ResUtils.getConfigString(context, "lg_app_name", "");
        if (TextUtils.isEmpty(appName)) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_name = null");
            }
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.paramError("2001002"));
            return;
        }
        String channel = ResUtils.getConfigString(context, "lg_app_channel", "");
        if (TextUtils.isEmpty(channel)) {
            if (callback != null) {
                callback.onInitFailed(-4, "初始化参数错误 , lg_app_channel = null");
            }
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.paramError("2001003"));
            return;
        }
        // Any channel other than "vapp" only logs a warning, and init continues.
        if (!"vapp".equals(channel)) {
            BriteVel.getLogger()
                    .logWarning(BriteVelError.InitErrors.paramError("2001004"));
        }
        // The debug switch reports an error but does not stop initialization.
        if (ConfigManager.AppInfoConfig.isDebugSwitch()) {
            BriteVel.getLogger()
                    .reportError(BriteVelError.InitErrors.paramError("2001007"));
        }
        // State changes only after every check has passed. These two fields are what the notify
        // methods later reset.
        isInitializing = true;
        pendingCallback = callback;
        // 初始化流程开始
        startInitChain(context);
    }

    private static void reportInitNotCalled() {
        BriteVel.getLogger().reportError(BriteVelError.InitErrors.behaviorError("1001004"));
    }

    /**
     * Builds a CheckMessage for the same 1001004 code only to get its id for removeLog. If error
     * returns null, nothing is removed.
     */
    private static void removeInitNotCalled() {
        CheckMessage checkMessage = CheckMessage
                .error(BriteVelError.InitErrors.behaviorError("1001004"));
        if (checkMessage != null)
            BriteVel.getLogger().removeLog(checkMessage.id);
    }

    /**
     * Not synchronized. It reads the volatile flag directly, which is true once any init call has
     * been made.
     */
    public static boolean isInitRequested() {
        return initRequested;
    }

    /**
     * 启动完整初始化流程
     *
     * @param context {@link Context}
     */
    private static synchronized void startInitChain(Context context) {
        try {
            new FlowBuilder()
                    //隐私政策初始化流程
                    .addStep(new PrivacyPolicyInit())
                    //申请权限流程
                    .addStep(new PermissionInit())
                    //权限通过后的过程
                    .addStep(new CoreBaseAfterPermissionInit())
                    //AppLog 初始化流程
                    .addStep(new AppLogInit())
                    .addStep(new UidInit())
                    .addStep(new AutomaticDetectionInit())
                    .addStep(new ApmInit())
                    //AppId 获取流程
                    .addStep(new AppIdInit())
                    .addStep(new AppConfigInit())
                    //升级流程
                    .addStep(new AppUpgradeInit())
                    //防沉迷流程
                    .addStep(new ZenvaRioInit())
                    // 买断
                    .addStep(new BuyoutInit())
                    .addStep(new VadInit())
                    // 账号
                    .addStep(new AccountInit())
                    //支付流程
                    .addStep(new PayInit())
                    .addStep(new EnvTipInit())
                    .addStep(new AutoCrashInit())
                    //核心流程全部完成
                    .setListener(new FlowBuilder.FlowListener() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    SdkInitManager.notifyInitSuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), AppLog.getUserUniqueID());
                                }
                            });
                        }
                    })
                    .start();
        } catch (final Throwable e) {
            // Covers throwables raised while the chain is built or started. notifyInitFailed
            // clears isInitializing so init can be retried, and the report reuses code 3001001
            // with the stack trace attached.
            notifyInitFailed(-5, "初始化发生异常");
            BriteVel.getLogger().reportError(BriteVelError.InitErrors
                    .apiErrorWithDetail("3001001",
                            "初始化发生未知异常",
                            "请将错误信息反馈给我们\n" + Log.getStackTraceString(e),
                            ""));
        }
    }

    /**
     * 判断是否初始化成功
     *
     * @return 是否初始化成功
     */
    public static synchronized boolean isInitSucceeded() {
        return SdkInitManager.initSucceeded;
    }
}
