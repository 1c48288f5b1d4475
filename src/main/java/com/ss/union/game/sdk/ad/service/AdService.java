/*
 * Takes ad requests from the game, posts each one through ThreadUtils, and runs it through a chain
 * of checks before ChapterAdManager is asked to play. showAd wraps the caller's listener in a
 * proxy, drops calls that come within 1000 ms of the last accepted one, and drops calls made
 * before SDK init. Inside the virtual environment it checks that ads are supported; outside it
 * checks that the V app is installed and connected, and launches it if not. It then makes sure
 * AdCore is initialized, maps the ad style by version code, and hands the result to
 * PlayResultCallback. For style 0, failures first show a tips dialog, and the error reaches the
 * listener only when the dialog closes.
 */
package com.ss.union.game.sdk.ad.service;

import android.app.Dialog;

import app.britevel.BriteVelError;
import app.britevel.CheckModule;
import app.buyout.InitCallback;
import sdk.info.ClientEnv;

import com.beltaren.buyout.chapterad.AdRequest;
import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.AdCore;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ProgressUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.fragment.AdInitFailTipsFragment;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;
import com.ss.union.game.sdk.v.core.keepalive.fragment.TryStartVFragment;
import com.ss.union.game.sdk.v.core.updateVTips.fragment.VAppNotSupportTipsFragment;

import app.analytics.ad.AdReport;
import support.AdLog;
import support.VAppAdSupport;

/**
 * 广告服务实现
 */

public class AdService implements IVGameAdService {

    /**
     * Minimum gap in milliseconds between accepted showAd calls, measured against lastCallTime.
     */
    private static final int MIN_CALL_INTERVAL = 1000;
    /**
     * Time of the last accepted showAd request. It changes only when isRequestTooFrequent returns
     * false, so rejected calls do not extend the window.
     */
    private long lastCallTime = 0L;

    /**
     * Holder-class singleton: the JVM initializes Holder once, on the first call.
     */
    public static AdService getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AdService INSTANCE = new AdService();
    }

    /**
     * Unlike the show path, preloading never triggers initialization. It only logs and returns
     * when the game SDK or AdCore is not ready.
     */
    private void preLoad(int adStyle) {
        if (!VGameCore.isSdkInitSuccess()) {
            AdLog.log(adStyle + " preLoadAd fail SDK还未初始化完成");
            return;
        }
        if (!AdCore.isInitSuccess()) {
            AdLog.log(adStyle + " preLoadAd fail ,SDK not init success");
            return;
        }
        int vAppVersionCode = AdCore.getVAppVersionCode();
        // Styles 4 and 7 need a version code of at least 11300; for example, at 11000 the preload
        // is skipped.
        if((adStyle == 4 || adStyle == 7) && 11300 > vAppVersionCode){
            AdLog.log("" + adStyle);
            return;
        }
        // Version codes from 11300 to 12399 turn style 7 into 4; for example, 12000 preloads style
        // 4 while 12400 keeps 7. requestHostShowAd uses the same mapping, so preload and show use
        // the same style.
        if (adStyle == 7 && 11300 <= vAppVersionCode && 12400 > vAppVersionCode) {
            AdLog.log("adStyle change 7 -> 4 " + vAppVersionCode);
            adStyle = 4;
        }
        ChapterAdManager.getInstance().preloadAd(ActivityTracker.getTopActivity(), adStyle);
    }

    private void showAdInternal(final int adStyle, final IAdListener listener) {
        AdLog.log(" adStyle = " + adStyle);
        BriteVel.getLogger().logMessage(CheckModule.AD, " adStyle = " + adStyle);
        // Every later outcome is reported through the listener, so a null listener is reported as
        // a parameter error and the request is dropped.
        if (listener == null) {
            AdLog.log("listener cannot be null");
            BriteVel.getLogger().reportError(BriteVelError.AdErrors.paramError(""));
            return;
        }
        // The proxy reports the unlock result under the original adStyle and logs it. It catches
        // any Throwable thrown by the game's callback so that the callback cannot break the ad
        // flow.
        IAdListener proxyListener = new IAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Code and message are joined with no separator; for example, code 5 with msg "x"
                // gives "5x".
                AdReport.reportUnlock(adStyle, false, code + "" + msg);
                AdLog.log("展示广告失败，请不要在onError回调中分发奖励， code = " + code + " msg = " + msg);
                BriteVel.getLogger().reportError(BriteVelError.AdErrors.fromApiResult(code + "", msg, "", ""));
                try {
                    listener.onError(code, msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int rewardType) {
                AdReport.reportUnlock(adStyle, true, "");
                AdLog.log("" + rewardType);
                BriteVel.getLogger().logMessage(CheckModule.AD, rewardType + "");
                try {
                    listener.onSuccess(rewardType);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // The frequency gate runs before the init check, so a call within 1000 ms is rejected even
        // when the SDK is not ready. An accepted call stamps the time even if it later fails.
        if(isRequestTooFrequent()) {
            proxyListener.onError(162701102, "");
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            proxyListener.onError(162701100, "SDK还未初始化完成");
            return;
        }
        // The request is counted only after both gates pass.
        AdReport.reportAdRequest();
        if (ClientEnv.isRunningInVirtual()) {
            showAdInVirtual(adStyle, proxyListener);
        } else {
            checkInstallAndShow(adStyle, proxyListener);
        }
    }

    /**
     * 1. 判断是否安装客户端
     */
    private void checkInstallAndShow(final int adStyle, final IAdListener listener) {
        AdLog.log("app not running in virtual");
        // The install check uses the package name supplied by VPackageUtils.
        if (!AppUtils.isAppInstalled(VPackageUtils.getMmyPkg())) {
            remindInstallVApp(adStyle, listener);
        } else {
            showAdWhenInstalled(adStyle, listener);
        }
    }

    /**
     * 距上次请求不足1秒时视为请求过于频繁
     */
    private boolean isRequestTooFrequent() {
        // Example: if the last accepted call was at 10000 ms, a call at 10600 gives 600 < 1000,
        // which is too frequent. A call at 11000 passes and becomes the new lastCallTime.
        if (System.currentTimeMillis() - lastCallTime < MIN_CALL_INTERVAL) {
            return true;
        } 
        lastCallTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 1. 客户端是否存活
     */
    private void showAdWhenInstalled(final int adStyle, final IAdListener listener) {
        AdLog.log("device has install v app");
        // The connection state from KeepAliveHelper decides whether the V app must be launched
        // first.
        if (KeepAliveHelper.getInstance(ContextProvider.getContext()).isConnected()) {
            AdLog.log("v app has started");
            showAdAfterInitCheck(adStyle, listener);
        } else {
            AdLog.log("v app has died");
            startVAppAndShowAd(adStyle, listener);
        }
    }

    /**
     * 拉起客户端，展示广告
     */
    private void startVAppAndShowAd(final int adStyle, final IAdListener listener) {
        // After a successful launch the flow goes straight to initAdThenShow without checking
        // AdCore.isInitSuccess. Closing the dialog fails with 162701105, and an update request
        // leads to remindUpdateVApp.
        TryStartVFragment.show(new TryStartVFragment.OnItemClick() {
            @Override
            public void close() {
                if (listener != null) {
                    listener.onError(162701105, "游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态，允许游戏启动摸摸鱼客户端");
                }
            }

            @Override
            public void remindUpdateVApp() {
                AdService.this.remindUpdateVApp(adStyle, listener);
            }

            @Override
            public void startVSuccess() {
                initAdThenShow(adStyle, listener);
            }
        });
    }

    /**
     * 提示用户安装客户端
     */
    private void remindInstallVApp(final int adStyle, final IAdListener listener) {
        AdLog.log("device not install v app");
        // Only style 0 shows the dialog; every other style fails at once with 162701103. For style
        // 0 the error is delivered when the user closes the dialog.
        if (adStyle != 0) {
            AdLog.log("remindInstallVApp，callback listener ad style = " + adStyle);
            if (listener != null) {
                listener.onError(162701103, "");
            }
        } else {
            VAppNotSupportTipsFragment.show(new VAppNotSupportTipsFragment.OnItemClick() {
                @Override
                public void close() {
                    if (listener != null) {
                        listener.onError(162701103, "");
                    }
                }
            });
        }
    }

    /**
     * 提示用户去更新客户端
     */
    private void remindUpdateVApp(final int adStyle, final IAdListener listener) {
        // Same split as remindInstallVApp, but with code 162701104.
        if (adStyle != 0) {
            AdLog.log("_remindUpdateVApp，callback listener ad style = " + adStyle);
            if (listener != null) {
                listener.onError(162701104, "");
            }
        } else {
            AdLog.log("v app not support ad，user need to update v app");
            VAppNotSupportTipsFragment.show(new VAppNotSupportTipsFragment.OnItemClick() {
                @Override
                public void close() {
                    if (listener != null) {
                        listener.onError(162701104, "");
                    }
                }
            });
        }
    }

    /**
     * 客户端内
     * 1. 是否支持广告
     */
    private void showAdInVirtual(final int adStyle, final IAdListener listener) {
        AdLog.log("app running in virtual");
        // Inside the virtual environment there is no install or connection check; only ad support
        // is checked here.
        if (!VAppAdSupport.isAdSupported()) {
            remindUpdateVApp(adStyle, listener);
        } else {
            showAdAfterInitCheck(adStyle, listener);
        }
    }

    /**
     * 2. 广告SDK是否已初始化
     */
    private void showAdAfterInitCheck(final int adStyle, final IAdListener listener) {
        // Initialization is skipped when AdCore already reports success.
        if (AdCore.isInitSuccess()) {
            AdLog.log("ad init success ,request show ad");
            requestHostShowAd(adStyle, listener);
        } else {
            AdLog.log("ad not init success ,request init first");
            initAdThenShow(adStyle, listener);
        }
    }

    /**
     * 3. 请求摸摸鱼展示广告
     */
    void requestHostShowAd(final int adStyle, final IAdListener listener) {
        // Reached from several paths, including after a fresh init, so the version rules are
        // checked again here.
        int vAppVersionCode = AdCore.getVAppVersionCode();
        // On this path, styles 4 and 7 below 11300 lead to the update reminder rather than a
        // silent skip.
        if((adStyle == 4 || adStyle == 7) && 11300 > vAppVersionCode){
            remindUpdateVApp(adStyle, listener);
            return;
        }
        // Only the request carries the remapped style; PlayResultCallback and the reports keep the
        // caller's adStyle.
        int reAdStyle = adStyle;
        if (adStyle == 7 && 11300 <= vAppVersionCode && 12400 > vAppVersionCode) {
            AdLog.log("adStyle change 7 -> 4 " + vAppVersionCode);
            reAdStyle = 4;
        }
        AdLog.log("Start request host app show ad");
        // All arguments except the style are fixed zero or empty values.
        AdRequest request = new AdRequest(0, "", 0, reAdStyle, "");
        ChapterAdManager.getInstance().showAd(ActivityTracker.getTopActivity(), request, new PlayResultCallback(this, listener, adStyle));
    }

    /**
     * 初始化广告SDK，等待成功后播放广告
     */
    private void initAdThenShow(final int adStyle, final IAdListener listener) {
        // The progress dialog stays up through every retry and is dismissed in the callback on
        // success and on failure.
        final Dialog dialog = ProgressUtils.show();
        // maxRetryCount 3 allows up to four AdCore.init attempts, one second apart, before a
        // failure is reported here.
        new AdInitializer(3)
                .init(ContextProvider.getContext(), new InitCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                ProgressUtils.dismiss(dialog);
                                if (code == 0) {
                                    requestHostShowAd(adStyle, listener);
                                } else {
                                    // Failures are checked in this order: below 10900 always leads
                                    // to the update reminder; outside the virtual environment,
                                    // below 11620 does too; otherwise style 0 gets the retry
                                    // dialog and other styles get the raw code. Example: version
                                    // 11000 outside the virtual environment gives the reminder,
                                    // and the same version inside it falls to the style check.
                                    int vAppVersionCode = AdCore.getVAppVersionCode();
                                    if(vAppVersionCode < 10900) {
                                        remindUpdateVApp(adStyle, listener);
                                    } else if(!ClientEnv.isRunningInVirtual() && vAppVersionCode < 11620) {
                                        remindUpdateVApp(adStyle, listener);
                                    } else if (adStyle == 0) {
                                        showInitFailTips(adStyle, listener, code, msg);
                                    } else if (listener != null) {
                                        listener.onError(code, msg);
                                    }
                                }

                            }
                        }
                );
    }

    /**
     * 提示广告初始化失败：重试或放弃
     */
    private void showInitFailTips(final int adStyle, final IAdListener listener, final int code, final String msg) {
        // Retry reruns initAdThenShow with a new AdInitializer, so the retry count starts again at
        // zero. Exit reports the original failure code and message.
        new DialogBuilder(AdInitFailTipsFragment.newInstance(new AdInitFailTipsFragment.Callback() {
            @Override
            public void retry() {
                initAdThenShow(adStyle, listener);
            }

            @Override
            public void exit() {
                listener.onError(code, msg);
            }
        })).show();
    }

    private AdService() {
    }

    /**
     * The four public entry points post their work through ThreadUtils instead of running it on
     * the calling thread.
     */
    @Override
    public void preLoadAd(final int adStyle) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                preLoad(adStyle);
            }
        });
    }

    @Override
    public void showAd(final int adStyle, final IAdListener listener) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                showAdInternal(adStyle, listener);
            }
        });
    }

    /**
     * Banner and splash requests go straight to their own services, without the checks above.
     */
    @Override
    public void showBanner(final int pos, final IBannerListener listener) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                BannerAdService.getInstance().showBanner(pos, listener);
            }
        });
    }

    @Override
    public void showSplashAd(final ISplashListener splashListener) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                SplashAdService.getInstance().showSplash(splashListener);
            }
        });
    }
}
