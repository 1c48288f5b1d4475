/*
 * Validates a banner-ad request and forwards it to ChapterAdManager, initializing the ad layer
 * first when AdCore reports it is not ready. showBanner wraps the caller's listener in a proxy
 * that logs, reports and swallows listener exceptions. It then runs a fixed chain of checks
 * (throttle, SDK init, environment, switch, host version, position), each of which ends the
 * request with onAdShowFail. A request that passes goes to requestShowBanner, directly or through
 * initAndShowBanner, and host results come back to the proxy through BannerPlayCallback. The only
 * mutable state is lastRequestTime on the single lazily created instance.
 */
package com.ss.union.game.sdk.ad.service;

import android.app.Dialog;

import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.AdCore;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ProgressUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.core.VGameCore;

import app.buyout.InitCallback;
import support.AdLog;
import app.analytics.ad.AdReport;
import app.britevel.BriteVelError;
import app.britevel.CheckModule;
import sdk.info.ClientEnv;

/**
 * Banner 广告 Service：频率控制、初始化 → 展示。
 */
class BannerAdService {

    /**
     * The check in isThrottled is a strict less-than, so a request exactly 1000 ms after the last
     * accepted one is allowed.
     */
    private static final int MIN_INTERVAL_MS = 1000; // 最小请求间隔

    /**
     * With the holder idiom, INSTANCE is created on the first getInstance call, and class
     * initialization ensures there is a single instance across threads.
     */
    private static final class Holder {
        static final BannerAdService INSTANCE = new BannerAdService();
    }

    /**
     * Epoch milliseconds of the last request that passed the throttle; rejected requests leave it
     * unchanged, so a burst is measured from its first accepted call.
     */
    private long lastRequestTime = 0;

    private BannerAdService() {
    }

    static BannerAdService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Receives the already wrapped proxy listener, and the callback object translates host result
     * codes into calls on it.
     */
    private void requestShowBanner(int pos, IBannerListener listener) {
        AdLog.log("Start request host app show banner ad");
        ChapterAdManager.getInstance().showBannerAd(ActivityTracker.getTopActivity(), pos, new BannerPlayCallback(this, listener, pos));
    }

    /**
     * 频率限制：在 MIN_INTERVAL_MS 内只允许一次请求
     */
    private boolean isThrottled() {
        long now = System.currentTimeMillis();
        // Example: if a request was accepted at 5000, a call at 5600 gives 600 < 1000 and is
        // throttled, while one at 6000 gives 1000, passes and moves the mark to 6000.
        if (now - lastRequestTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastRequestTime = now;
        return false;
    }

    private void initAndShowBanner(final int pos, final IBannerListener listener) {
        // The progress dialog is dismissed in the init callback on both success and failure.
        final Dialog dialog = ProgressUtils.show();
        new AdInitializer(3).init(ContextProvider.getContext(), new InitCallback() {
            @Override
            public void onResult(int code, String msg) {
                ProgressUtils.dismiss(dialog);
                if (code == 0) {
                    requestShowBanner(pos, listener);
                } else {
                    // An init failure is reported with the initializer's own code and message
                    // rather than one of the fixed codes used in showBanner.
                    listener.onAdShowFail(code, msg);
                }
            }

        });
    }

    public void showBanner(final int pos, final IBannerListener listener) {
        AdLog.log("Start show banner ad");
        BriteVel.getLogger().logMessage(CheckModule.AD, pos + "");
        // Without a listener there is nowhere to report a failure, so the call only logs and
        // reports a parameter error.
        if (listener == null) {
            AdLog.log("listener cannot be null");
            BriteVel.getLogger().reportError(BriteVelError.AdErrors.paramError(""));
            return;
        }

        // Every outcome, including the early rejections below, goes through this proxy, so each
        // one is logged and reported before the caller is told.
        IBannerListener proxyListener = new IBannerListener() {
            @Override
            public void onAdShow(BannerAdResult ad) {
                AdReport.reportUnlock(6, true, "");
                AdLog.log("banner ad callback onAdShow");
                // Exceptions thrown by the caller's callback are printed and swallowed so they do
                // not propagate into the dispatch code.
                try {
                    listener.onAdShow(ad);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked() {
                AdLog.log("banner ad callback onAdClicked");
                try {
                    listener.onAdClicked();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                AdLog.log("banner ad callback onAdClosed");
                try {
                    listener.onAdClosed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShowFail(int code, String msg) {
                // Code and message are joined with no separator; for example, code 5 with msg "x"
                // gives "5x".
                AdReport.reportUnlock(6, false, code + "" + msg);
                AdLog.log("banner ad callback onAdShowFail code " + code + " message " + msg);
                BriteVel.getLogger().reportError(BriteVelError.AdErrors.fromApiResult(code + "", msg, "", ""));
                try {
                    listener.onAdShowFail(code, msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        // 频率限制
        if (isThrottled()) {
            // Throttling is checked first, so even a request that is later rejected for another
            // reason still starts a new one-second window.
            proxyListener.onAdShowFail(162701102, "");
            return;
        }

        // SDK 初始化状态
        if (!VGameCore.isSdkInitSuccess()) {
            proxyListener.onAdShowFail(162701100, "SDK还未初始化完成");
            return;
        }

        // 即玩环境判断
        if (!ClientEnv.isRunningInVirtual()) {
            proxyListener.onAdShowFail(162701106,
                    "Banner广告不支持在非即玩环境播放");
            return;
        }

        // 开关判断
        if (!ConfigManager.AppInfoConfig.isAdFunctionSwitch()) {
            proxyListener.onAdShowFail(162701104, "");
            return;
        }

        // 宿主版本过低时不播放
        if (AdCore.getVAppVersionCode() < 12430) {
            // This uses the same failure code as the disabled switch, so callers cannot tell the
            // two cases apart by code; the banner threshold of 12430 is higher than the splash
            // threshold of 12000.
            proxyListener.onAdShowFail(162701104, "");
            return;
        }

        // Position is validated last, after throttling has already recorded this call.
        if (pos != 0 && pos != 1) {
            proxyListener.onAdShowFail(162701109, "位置参数错误，banner广告只支持两种位置，0：屏幕下方；1：屏幕上方");
            return;
        }

        // The request is reported only once every check has passed.
        AdReport.reportAdRequest();
        // 初始化状态判断
        if (AdCore.isInitSuccess()) {
            AdLog.log("ad init success ,request show banner ad");
            requestShowBanner(pos, proxyListener);
        } else {
            AdLog.log("ad not init success ,request init first");
            initAndShowBanner(pos, proxyListener);
        }
    }
}
