/*
 * Validates a splash-ad request and asks ChapterAdManager to play it, initializing the ad layer
 * first when AdCore is not ready. showSplash wraps the caller's listener in a proxy that logs,
 * reports and shields against listener exceptions. It then runs a chain of checks (throttle, SDK
 * init, environment, switch, host version, new-user protection, already shown), and any failure
 * ends the request with onAdShowFail. Apart from the throttle and SDK-init checks, each failure
 * also calls onJumpGamePage so the game can leave the splash screen. The state kept is the
 * throttle timestamp and the splashShown flag on the single instance, plus an open counter
 * persisted through SpUtils.
 */
package com.ss.union.game.sdk.ad.service;

import android.app.Dialog;

import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.AdCore;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ProgressUtils;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.v.ad.callback.ISplashListener;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;
import com.ss.union.game.sdk.v.core.VGameCore;

import app.buyout.AdListener;
import app.buyout.InitCallback;
import support.AdLog;
import app.analytics.ad.AdReport;
import app.britevel.BriteVelError;
import app.britevel.CheckModule;
import sdk.info.ClientEnv;

/**
 * 开屏广告 Service：频率控制、初始化 → 展示。
 */
class SplashAdService {

    /**
     * The check in isThrottled is a strict less-than, so a call exactly 1000 ms after the last
     * accepted one passes.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Set only from the proxy's onAdShow, and nothing in this class clears it, so after one
     * successful show every later request on this instance fails with the already-shown code.
     */
    private boolean splashShown = false; // 是否播放过开屏广告

    private static final class Holder {
        static final SplashAdService INSTANCE = new SplashAdService();
    }

    private SplashAdService() {
    }

    static SplashAdService getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * Epoch milliseconds of the last request that passed the throttle; throttled calls leave it
     * unchanged.
     */
    private long lastRequestTime = 0;
    /**
     * 频率限制：在 MIN_INTERVAL_MS 内只允许一次请求
     */
    private boolean isThrottled() {
        long now = System.currentTimeMillis();
        // Example: if a request was accepted at 8000, a call at 8999 is throttled, while one at
        // 9000 passes and moves the mark to 9000.
        if (now - lastRequestTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastRequestTime = now;
        return false;
    }

    private int getSplashConfigCount() {
        // This is the protection threshold, which showSplash compares against the open count as it
        // was before the increment.
        return GameOptionStore.OptionApplier.SplashAdOption.SplashVappFreeOption.getVappFreeCount();
    }

    private void playSplashAd(final ISplashListener listener) {
        AdLog.log("Start request host app show splash ad");
        ChapterAdManager.getInstance().showSplashAd(ActivityTracker.getTopActivity(), new AdListener() {
            @Override
            public void onResult(int code, String message) {
                AdLog.log("splash ad play result " + code + " msg " + message);
                // The listener is called from a runnable posted through ThreadUtils rather than
                // directly inside the host callback.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Host codes 20000 to 20004 map to click, show, skip, close and jump, and
                        // every other code reaches onAdShowFail with the host's message.
                        if (code == 20000) {
                            listener.onAdClicked();
                        } else if (code == 20001) {
                            listener.onAdShow();
                        } else if (code == 20002) {
                            listener.onAdSkip();
                        } else if (code == 20003) {
                            listener.onAdClosed();
                        } else if (code == 20004) {
                            listener.onJumpGamePage();
                        } else if (code == 21000) {
                            listener.onAdShowFail(code, message);
                        } else {
                            listener.onAdShowFail(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 应用打开次数记录，用于新手保护首次安装时不进行开屏
     */
    private int incrementAppOpenTimes() {
        // Returns the count as it was before this call and stores count + 1 under app_open_times.
        int openTimes = SpUtils.getInstance().getInt("app_open_times", 0);
        // Wraps to 0 before incrementing so the stored value cannot overflow; a stored MAX_VALUE
        // returns 0 and stores 1.
        if (openTimes == Integer.MAX_VALUE) {
            openTimes = 0;
        }
        SpUtils.getInstance().putInt("app_open_times", openTimes + 1);
        return openTimes;
    }

    private void initAndShowSplash(final ISplashListener listener) {
        final Dialog dialog = ProgressUtils.show();
        new AdInitializer(3).init(ContextProvider.getContext(), new InitCallback() {
            @Override
            public void onResult(int code, String message) {
                // The dialog is dismissed before branching, so it closes on both outcomes.
                ProgressUtils.dismiss(dialog);
                if (code == 0) {
                    playSplashAd(listener);
                } else {
                    // An init failure reports the initializer's code and then sends the game on,
                    // as the later check failures in showSplash do.
                    listener.onAdShowFail(code, message);
                    listener.onJumpGamePage();
                }
            }
        });
    }

    public void showSplash(final ISplashListener listener) {
        AdLog.log("Start show splash ad");
        BriteVel.getLogger().logMessage(CheckModule.AD, "收到播放开屏广告请求");
        // Without a listener nothing can be reported, not even onJumpGamePage, so the call only
        // logs and reports a parameter error.
        if (listener == null) {
            AdLog.log("listener cannot be null");
            BriteVel.getLogger().reportError(BriteVelError.AdErrors.paramError(""));
            return;
        }

        ISplashListener proxyListener = new ISplashListener() {
            @Override
            public void onAdShow() {
                AdReport.reportUnlock(5, true, "");
                // The flag is set before the caller's onAdShow runs, so it is recorded even if
                // that callback throws.
                splashShown = true; // 是否播放过开屏广告
                AdLog.log("splash ad callback onAdShow");
                try {
                    listener.onAdShow();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked() {
                AdLog.log("splash ad callback onAdClicked");
                try {
                    listener.onAdClicked();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                AdLog.log("splash ad callback onAdClosed");
                try {
                    listener.onAdClosed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdSkip() {
                AdLog.log("splash ad callback onAdSkip");
                try {
                    listener.onAdSkip();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdShowFail(int code, String msg) {
                // Code and message are joined with no separator; for example, 7 and "err" give
                // "7err".
                AdReport.reportUnlock(5, false, code + "" + msg);
                AdLog.log("splash ad callback onAdShowFail code " + code + " message " + msg);
                BriteVel.getLogger().reportError(BriteVelError.AdErrors.fromApiResult(code + "", msg, "", ""));
                try {
                    listener.onAdShowFail(code, msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onJumpGamePage() {
                AdLog.log("splash ad end , game should go to main page");
                // The caller's callback here runs outside the try, which guards only the log
                // message that follows.
                listener.onJumpGamePage();
                try {
                    BriteVel.getLogger().logMessage(CheckModule.AD, "开屏广告流程结束，您需要在onJumpGamePage回调中跳转游戏主界面");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        };
        // 频率限制
        if (isThrottled()) {
            // Throttle and SDK-init failures do not call onJumpGamePage, so for these codes the
            // caller has to move the game on itself.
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
                    "开屏广告不支持在非即玩环境播放");
            proxyListener.onJumpGamePage();
            return;
        }

        // 开关判断
        if (!ConfigManager.AppInfoConfig.isAdFunctionSwitch()) {
            proxyListener.onAdShowFail(162701104, "");
            proxyListener.onJumpGamePage();
            return;
        }

        // 宿主版本过低时不播放
        if (AdCore.getVAppVersionCode() < 12000) {
            // This uses the same code as the disabled switch; the splash threshold of 12000 is
            // lower than the banner threshold of 12430.
            proxyListener.onAdShowFail(162701104, "");
            proxyListener.onJumpGamePage();
            return;
        }

        // 新手保护：首次安装后前若干次打开不展示开屏广告
        int configCount = getSplashConfigCount();
        // The counter advances on every request that reaches this check. Example: with configCount
        // 2 and a fresh counter, the first call sees 0 and the second sees 1, so both are blocked,
        // while the third sees 2 and goes on.
        if (configCount > incrementAppOpenTimes()) {
            proxyListener.onAdShowFail(162701107,
                    String.format("触发新手保护功能，首次安装前%d次打开不触发开屏广告", configCount));
            proxyListener.onJumpGamePage();
            return;
        }

        // 判断是否播放过开屏广告(播放成功才会置为true)
        if (splashShown) {
            // Because the counter was already advanced above, a repeated request after a show
            // still uses up an open count.
            proxyListener.onAdShowFail(162701108,
                    "已播放过开屏广告，请勿重复请求");
            proxyListener.onJumpGamePage();
            return;
        }

        // The request is reported only once all checks pass.
        AdReport.reportAdRequest();
        // 初始化状态判断
        if (AdCore.isInitSuccess()) {
            AdLog.log("ad init success ,request show splash ad");
            playSplashAd(proxyListener);
        } else {
            AdLog.log("ad not init success ,request init first");
            initAndShowSplash(proxyListener);
        }
    }
}
