/*
 * Connects a game to a separate ad client app through IPC. init hands a binder to a content
 * provider and asks it for the ad configuration; a later init result that carries valid JSON is
 * stored, and every later request needs it. Rewarded and splash ads start an explicit activity in
 * the client with a binder in the extras, while banners are opened and closed by package-scoped
 * broadcasts. Results, whether reported through the public post* methods or by the delayed
 * timeouts that init, rewarded, splash and banner-show requests arm, are posted to main-looper
 * handlers, so every notify* method runs on the main thread.
 */
package com.beltaren.buyout.chapterad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.buyout.AdConstants;
import app.buyout.AdListener;
import app.buyout.AppInfoUtils;
import app.buyout.InitCallback;
import app.buyout.IpcUtils;
import sdk.info.ClientEnv;
import binder.PreloadAdBinder;
import binder.RewardAdBinder;
import binder.SplashAdBinder;

import com.beltaren.buyout.chapterad.bean.MmyAppInfo;
import com.beltaren.buyout.chapterad.receiver.BannerAdReceiver;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Process-wide singleton. Rewarded, splash and init requests each have a single listener slot, so
 * a new request of that kind replaces the pending one; only banners keep several listeners, keyed
 * by request id.
 */
public class ChapterAdManager {
    /**
     * Passed as "GameBinder" both to the config provider in requestRemoteInit and to the
     * rewarded-ad activity in showAd. init replaces it on every call.
     */
    private RewardAdBinder adBinder;
    /**
     * Listener for the one pending rewarded ad. notifyAdResult nulls it after the first delivered
     * result, so any later result for the same request is dropped.
     */
    private AdListener adListener;
    /**
     * Unlike adListener, this survives several results and is cleared only when code 20004 is
     * delivered.
     */
    private AdListener splashListener;
    /**
     * Receives exactly one init result; onAdInfoResult nulls it afterwards.
     */
    private InitCallback initListener;
    private SdkContext sdk;
    private SplashAdBinder splashBinder;
    private PreloadAdBinder preloadBinder;
    /**
     * Created lazily by saveBannerListener and keyed by the UUID request id that showBannerAd
     * generates. It may hold null values.
     */
    private Map<String,AdListener> bannerListeners;
    /**
     * Banner timeout runnables by request id, so one banner's result cancels only its own timeout
     * and not other banners' timeouts on the shared bannerHandler.
     */
    private Map<String, Runnable> bannerTimeouts = new HashMap<>();
    private MmyAppInfo appInfo;
    private BannerAdReceiver bannerReceiver;

    /**
     * Each kind of request has its own handler because the notify methods call
     * removeCallbacksAndMessages(null), which wipes everything queued on that handler; sharing one
     * would let a rewarded result cancel a splash timeout.
     */
    private Handler initHandler = new Handler(Looper.getMainLooper());
    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    private Handler adResultHandler = new Handler(Looper.getMainLooper());
    private Handler splashHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays empty until an init result carries parseable JSON. preloadAd, showAd, showSplashAd,
     * showBannerAd and closeBannerAd all refuse to run while it is empty.
     */
    private String gameAdConfig = "";

    /**
     * Clears everything queued on adResultHandler, including the three-minute showAd timeout and
     * any results posted after this one. For example, if a success and an error are posted back to
     * back, the first run removes the second, so the listener gets one call.
     */
    private void notifyAdResult(int code, String msg) {
        if (adResultHandler != null) {
            adResultHandler.removeCallbacksAndMessages(null);
        }

        if (sdk != null) {
            sdk.log("notifyShowADResult code = " + code + " msg = " + msg);
        }
        // Read-then-null makes delivery one-shot, even if the listener itself starts a new showAd
        // from onResult.
        AdListener listener = adListener;
        adListener = null;
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Delivers a banner result to the listener saved for that request id and cancels that banner's
     * timeout. Unknown ids are ignored after logging.
     */
    private void notifyBannerResult(String requestId, int code, String msg) {
        if (sdk != null) {
            sdk.log("notifyShowBannerADListener code = " + code + " msg = " + msg + " requestId = " + requestId);
        }
        if (bannerListeners == null) {
            return;
        }
        // Every result cancels the timeout, even the codes that keep the listener registered.
        // After the first result, the 20-second timeout can no longer fire.
        if (bannerTimeouts != null && bannerTimeouts.containsKey(requestId)) {
            if (sdk != null) {
                sdk.log("remove out time runnable " + requestId);
            }
            Runnable runnable = bannerTimeouts.get(requestId);
            bannerHandler.removeCallbacks(runnable);
        }
        if (bannerListeners.containsKey(requestId)) {
            AdListener listener = bannerListeners.get(requestId);
            if (listener != null) {
                // For code 30002 the message is replaced with the request id, e.g. onResult(30002,
                // "<uuid>"). showBannerAd only returns a boolean, so this is how a caller learns
                // the id that closeBannerAd expects.
                listener.onResult(code, code  == 30002? requestId:msg);
                // Codes 30001 and 30002 leave the listener in place so it can receive later
                // results for the same banner. Any other code is treated as final and removes it.
                if (code != 30001 && code !=30002) {
                    bannerListeners.remove(requestId);
                }
            } else {
                // A null entry comes from a showBannerAd call with a null listener. It is dropped
                // here once its error result arrives.
                bannerListeners.remove(requestId);
            }
        }
    }

    /**
     * Splash results can arrive in several steps. Only code 20004 ends the session: it clears the
     * listener and everything still queued on splashHandler, including the two-minute timeout.
     */
    private void notifySplashResult(int code, String msg) {
        if (sdk != null) {
            sdk.log("notifyShowSplashADResult code = " + code + " msg = " + msg);
        }
        // The listener is captured before the 20004 branch clears the field, so the 20004 result
        // itself still reaches it.
        AdListener listener = splashListener;
        if (code == 20004) {
            splashListener = null;
            if (splashHandler != null) {
                splashHandler.removeCallbacksAndMessages(null);
            }
        }
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Close results go to the listener saved when the banner was shown. The map entry is not
     * removed and no timeout is touched. An id that was never shown, or was already finalised,
     * gets no callback.
     */
    private void notifyCloseBannerResult(String requestId, int code, String msg) {
        if (sdk != null) {
            sdk.log("notifyCloseBannerADListener code = " + code + " msg = " + msg + " requestId = " + requestId);
        }
        if (bannerListeners == null) {
            return;
        }
        if (bannerListeners.containsKey(requestId)) {
            AdListener listener = bannerListeners.get(requestId);
            if (listener != null) {
                listener.onResult(code, msg);
            }
        }
    }


    /**
     * Sends the config request only. The configuration itself arrives later through
     * postInitResult. Each failure before the IPC call is reported asynchronously through
     * postInitResult, so the callback always runs after init has returned.
     */
    private void requestRemoteInit() {
        if (sdk == null) {
            postInitResult(162701300, "配置信息为null，请先初始化SDK", "");
            return;
        }

        if (sdk.getContext() == null) {
            postInitResult(162701307, "无法获取Context，请检查是否正常初始化SDK", "");
            return;
        }

        if (TextUtils.isEmpty(sdk.getPackageName())) {
            postInitResult(162701303, "无法获取游戏包名，请检查是否正常初始化SDK", "");
            return;
        }

        sdk.log("start request remote init");
        if (adBinder == null) {
            adBinder = new RewardAdBinder();
        }

        // Armed before the provider call. If no result comes within one minute, the caller gets
        // the timeout code. Any earlier result goes through onAdInfoResult, which removes this
        // runnable from initHandler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sdk.log("init get config out time  ");
                postInitResult(162701306, "广告请求超时", "");
            }
        };
        initHandler.postDelayed(runnable, AdConstants.ONE_MINUTE_MS);
        // Carries the binder the remote side can call back on, plus the game package and both
        // version codes for the client to check.
        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", adBinder);
        bundle.putString("PkgName", sdk.getPackageName());
        bundle.putLong("gameVersionCode", sdk.getGameVersionCode());
        bundle.putLong("sdkVersionCode", sdk.getSdkVersionCode());
        Bundle res;
        try {
            // Synchronous cross-process call on the caller's thread. A throw here is reported as
            // the client being unreachable; the pending timeout is then cancelled when that error
            // result runs.
            res = IpcUtils.callProvider(sdk.getContext(), "MmyBuyOutGameAdProvider", "requestADCfgInfo", bundle);
        } catch (Throwable e) {
            sdk.log("init exception " + Log.getStackTraceString(e));
            postInitResult(162701105, "init0_游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态", "");
            return;
        }
        // A null bundle gets the same code as an exception. The message prefix ("init0_" or
        // "init1_") tells the two cases apart.
        if (res == null) {
            sdk.log("init error can not find ipc ");
            postInitResult(162701105, "init1_游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态", "");
        } else {
            sdk.log("request remote init success");
        }
    }

    /**
     * Stores the entry even when the listener is null. notifyBannerResult later removes such
     * entries.
     */
    private void saveBannerListener(String requestId, AdListener listener) {
        if (bannerListeners == null) {
            bannerListeners = new HashMap<>();
        }
        bannerListeners.put(requestId, listener);
    }

    /**
     * Only a JSON object passes. Array text such as "[1]" makes the JSONObject constructor throw,
     * so it is rejected like any malformed input.
     */
    private boolean isJsonValid(String json) {
        try {
            new JSONObject(json);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Private so that the holder below creates the only instance.
     */
    private ChapterAdManager() {
    }

    public static ChapterAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final ChapterAdManager instance = new ChapterAdManager();
    }

    /**
     * Runs on the main thread through postInitResult. An empty or non-JSON info is a failure whose
     * code 0 is remapped to 2, e.g. (0, "ok", "") gives onResult(2, "ok"), so success is never
     * reported without a stored config. Valid JSON is stored and reported as code 0. A failure
     * leaves any earlier gameAdConfig untouched.
     */
    private void onAdInfoResult(int code, String message, String info) {

        // Cancels the one-minute init timeout, along with anything else still queued on
        // initHandler.
        if (initHandler != null) {
            initHandler.removeCallbacksAndMessages(null);
        }
        if (sdk != null) {
            sdk.log("Get Ad info code = " + code + " msg = " + message + " info = " + info);
        }
        if (TextUtils.isEmpty(info)) {
            if (initListener != null) {
                initListener.onResult(code == 0 ? 2 : code, message);
            }
        } else {
            if (!isJsonValid(info)) {
                if (initListener != null) {
                    initListener.onResult(code == 0 ? 2 : code, "广告配置解析_" + message);
                }
            } else {
                gameAdConfig = info;
                if (initListener != null) {
                    initListener.onResult(0, "SDK初始化成功");
                }
            }
        }
        // Only the first init result reaches the callback. Later ones find it null and only update
        // the log and, if valid, the config.
        this.initListener = null;
    }

    private void setSplashListener(AdListener adListener) {
        splashListener = adListener;
    }

    /**
     * Queries the provider synchronously and caches the parsed result. A failed or null call
     * leaves appInfo null, so the next call tries again. init must have set sdk first.
     */
    public MmyAppInfo getAppInfo(){
        if (appInfo == null) {
            Bundle bundle = null;
            try{
                bundle = IpcUtils.callProvider(sdk.getContext(), "MmyBuyOutGameAdProvider", "requestAPPInfo", null);
            }catch (Throwable e){
                if (sdk != null){
                    sdk.log("get v app info fail " + Log.getStackTraceString(e));
                }
            }
            if (bundle != null){
                appInfo = AppInfoUtils.parseAppInfo(bundle);
            }
        }
        return appInfo;
    }

    public InitCallback getInitListener() {
        return initListener;
    }

    /**
     * Entry point for rewarded-ad results, including the showAd timeout. Posting defers
     * notifyAdResult to the main thread, behind anything already queued on adResultHandler.
     */
    public void postAdResult(int code, String msg) {
        if (adResultHandler == null) {
            adResultHandler = new Handler(Looper.getMainLooper());
        }
        adResultHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyAdResult(code, msg);
            }
        });
    }

    /**
     * Also the path by which the fetched configuration comes back. The info argument is the config
     * text that onAdInfoResult validates.
     */
    public void postInitResult(int code, String message, String info) {
        if (initHandler == null) {
            initHandler = new Handler(Looper.getMainLooper());
        }
        initHandler.post(new Runnable() {
            @Override
            public void run() {
                onAdInfoResult(code, message, info);
            }
        });
    }

    /**
     * Fire-and-forget. There is no listener and no timeout, and failures are only logged. It needs
     * a completed init because gameAdConfig must be non-empty. The same PreloadAdBinder is reused
     * across calls.
     */
    public void preloadAd(Activity activity,int type){
        if (sdk == null) {
            return;
        }
        if (TextUtils.isEmpty(sdk.getPackageName())) {
            if (sdk != null) {
                sdk.log("preloadAd PackageName is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(gameAdConfig)) {
            if (sdk != null){
                sdk.log("preloadAd game ad config is empty");
            }
            return;
        }
        sdk.log("preloadAd start request remote preload ad " + type);
        if (preloadBinder == null) {
            preloadBinder = new PreloadAdBinder();
        }
        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", preloadBinder);
        bundle.putString("PkgName",sdk.getPackageName());
        bundle.putString("GameAdInfo",gameAdConfig);
        bundle.putInt("AdType",type);
        try {
            IpcUtils.callProvider(sdk.getContext(), "MmyBuyOutGameAdProvider", "preloadAd", bundle);
            sdk.log("preloadAd success");
        }catch (Throwable e){
            if (sdk != null){
                sdk.log("preloadAd fail " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Stores the context, creates fresh rewarded and splash binders, and starts the asynchronous
     * config fetch. The outcome arrives later through the callback.
     */
    public void init(SdkContext sdk, InitCallback callback) {
        if (sdk != null) {
            sdk.log("get init request");
        }
        this.sdk = sdk;
        adBinder = new RewardAdBinder();
        splashBinder = new SplashAdBinder();
        setInitListener(callback);
        requestRemoteInit();
        // The bannerReceiver guard registers the receiver only once, however often init is called.
        // Its action is scoped by the game package name.
        if (bannerReceiver == null && sdk != null && sdk.getContext() != null) {
            bannerReceiver = new BannerAdReceiver();
            IntentFilter intentFilter = new IntentFilter(sdk.getPackageName() + ".momoyu.intent.ad.banner.callBackReceiver");
            sdk.getContext().registerReceiver(bannerReceiver, intentFilter);
        }
    }

    /**
     * Banner results, including timeouts, are posted so that notifyBannerResult always runs on the
     * main thread.
     */
    public void postBannerResult(final String requestId, final int code, final String msg) {
        if (bannerHandler == null) {
            bannerHandler = new Handler(Looper.getMainLooper());
        }
        bannerHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyBannerResult(requestId, code, msg);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setInitListener(InitCallback callback) {
        initListener = callback;
    }


    /**
     * The listener is saved before validation so that each early failure reaches it under this
     * request's id. Every failure returns false, and the error arrives asynchronously. true only
     * means the broadcast was sent; the ad outcome comes later through postBannerResult.
     */
    public boolean showBannerAd(Activity activity, int pos, AdListener listener) {
        final String requestId = UUID.randomUUID().toString();
        saveBannerListener(requestId, listener);
        if (sdk == null) {
            postBannerResult(requestId, 162701300, "配置信息为null，请先初始化SDK");
            return false;
        }
        if (listener == null) {
            if (sdk != null) {
                sdk.log("showBannerAD adListener is null " + requestId);
            }
            postBannerResult(requestId, 162701301, "请求广告时，广告监听不能为空");
            return false;
        }
        if (activity == null) {
            if (sdk != null) {
                sdk.log("showBannerAD Activity is null " + requestId);
            }
            postBannerResult(requestId, 162701302, "无法获取顶部Activity，请检查是否正常初始化SDK");
            return false;
        }

        if (TextUtils.isEmpty(sdk.getPackageName())) {
            if (sdk != null) {
                sdk.log("showBannerAD PackageName is empty " + requestId);
            }
            postBannerResult(requestId, 162701303, "无法获取游戏包名，请检查是否正常初始化SDK");
            return false;
        }
        if (TextUtils.isEmpty(gameAdConfig)) {
            if (sdk != null){
                sdk.log("showBannerAD game ad config is empty " + requestId);
            }
            postBannerResult(requestId, 162701304, "广告配置为空，请检查是否正常初始化SDK");
            return false;
        }

        // If no result arrives within 20 seconds, this reports a timeout under the same request
        // id. notifyBannerResult cancels it through bannerTimeouts.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sdk.log("showBannerAD out time  " + requestId);
                postBannerResult(requestId, 162701306, "广告请求超时");
            }
        };
        bannerHandler.postDelayed(runnable, AdConstants.TWENTY_SECONDS_MS);
        // Recorded by id so this exact runnable can be removed later without disturbing other
        // banners' timeouts.
        bannerTimeouts.put(requestId,runnable);



        if (sdk != null){
            sdk.log("showBannerAD start request remote play ad  " + requestId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", sdk.getPackageName());
        bundle.putInt("Location", pos);
        bundle.putInt("AdType", 6);
        bundle.putString("RequestId",requestId);
        bundle.putString("EventName","showBanner");

        try {
            // The action is prefixed with the game's own package, so a banner request for one game
            // does not reach another game's receiver.
            Intent intent = new Intent(sdk.getPackageName() + ".momoyu.intent.ad.banner.receiver");
            intent.putExtras(bundle);
            activity.sendBroadcast(intent);
        } catch (Throwable e) {
            if (sdk != null){
                sdk.log("showBannerAD request ad exception " + requestId + " " + Log.getStackTraceString(e));
            }
            postBannerResult(requestId, 162701105, "banner0_游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态");
            return false;
        }
        if (sdk != null){
            sdk.log("showBannerAD request remote success " + requestId);
        }
        return  true;
    }


    /**
     * The listener is stored before validation so that validation errors reach it, and it replaces
     * any rewarded request still pending. The generated requestId is only logged and sent in the
     * extras; results are not matched by it.
     */
    public boolean showAd(Activity activity, AdRequest adRequest, AdListener listener) {

        final String requestId = UUID.randomUUID().toString();
        setAdListener(listener);
        if (sdk == null) {
            postAdResult(162701300, "配置信息为null，请先初始化SDK");
            return false;
        }

        if (listener == null) {
            if (sdk != null) {
                sdk.log("showAD adListener is null " + requestId);
            }
            postAdResult(162701301, "请求广告时，广告监听不能为空");
            return false;
        }
        if (activity == null) {
            if (sdk != null) {
                sdk.log("showAD Activity is null " + requestId);
            }
            postAdResult(162701302, "无法获取顶部Activity，请检查是否正常初始化SDK");
            return false;
        }

        if (TextUtils.isEmpty(sdk.getPackageName())) {
            if (sdk != null) {
                sdk.log("showAD PackageName is empty " + requestId);
            }
            postAdResult(162701303, "无法获取游戏包名，请检查是否正常初始化SDK");
            return false;
        }

        if (TextUtils.isEmpty(gameAdConfig)) {
            if (sdk != null){
                sdk.log("showAD game ad config is empty " + requestId);
            }
            postAdResult(162701304, "广告配置为空，请检查是否正常初始化SDK");
            return false;
        }

        // adRequest is dereferenced from here on, once all earlier checks have passed.
        sdk.log("showAD start request remote play ad " + adRequest.getAdType() + " requestId = " + requestId);

        if (adBinder == null) {
            adBinder = new RewardAdBinder();
        }

        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", adBinder);
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", sdk.getPackageName());
        bundle.putInt("RewardType", adRequest.getRewardType());
        bundle.putString("RewardName", adRequest.getRewardName());
        bundle.putInt("RewardAmount", adRequest.getRewardAmount());
        bundle.putInt("AdType", adRequest.getAdType());
        bundle.putString("AdTip", adRequest.getAdTip());
        bundle.putString("RequestId",requestId);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sdk.log("showAD out time  " + requestId);
                postAdResult(162701306, "广告请求超时");
            }
        };
        // Armed before the launch attempt. If startActivity throws, the error posted below runs
        // notifyAdResult, which removes this timeout along with the rest of the handler queue.
        adResultHandler.postDelayed(runnable, AdConstants.THREE_MINUTES_MS);

        try {
            Intent intent = new Intent("momoyu.intent.ad.MmyAdActivity");
            // Outside a virtual environment the client package comes from VPackageUtils; inside
            // one, from ClientEnv.mmyPkgName. The activity class is the same in both cases.
            if (!ClientEnv.isRunningInVirtual()) {
                intent.setComponent(new ComponentName(VPackageUtils.getMmyPkg(), "com.bd.ad.v.game.center.ad.activity.MmyAdActivity"));
            } else {
                intent.setComponent(new ComponentName(ClientEnv.mmyPkgName, "com.bd.ad.v.game.center.ad.activity.MmyAdActivity"));
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Throwable e) {
            if (sdk != null){
                sdk.log("showAD request ad " + requestId + " exception " + Log.getStackTraceString(e));
            }
            postAdResult(162701105, "ad_游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态");
            return false;
        }
        if (sdk != null){
            sdk.log("showAD request remote success " + requestId);
        }
        return  true;
    }

    /**
     * Sends a close event for a banner id the caller already holds, for example the message of a
     * 30002 result. No timeout is armed. Results go through postCloseBannerResult, which keeps the
     * listener registered.
     */
    public boolean closeBannerAd(Activity activity,String requestId) {

        if (sdk == null) {
            postCloseBannerResult(requestId,162701300, "配置信息为null，请先初始化SDK");
            return false;
        }
        if (activity == null) {
            if (sdk != null) {
                sdk.log("closeBannerAD Activity is null " + requestId);
            }
            postCloseBannerResult(requestId,162701302, "无法获取顶部Activity，请检查是否正常初始化SDK");
            return false;
        }

        if (TextUtils.isEmpty(sdk.getPackageName())) {
            if (sdk != null) {
                sdk.log("closeBannerAD PackageName is empty " + requestId);
            }
            postCloseBannerResult(requestId,162701303, "无法获取游戏包名，请检查是否正常初始化SDK");
            return false;
        }

        if (TextUtils.isEmpty(gameAdConfig)) {
            if (sdk != null){
                sdk.log("closeBannerAD game ad config is empty " + requestId);
            }
            postCloseBannerResult(requestId,162701304, "广告配置为空，请检查是否正常初始化SDK");
            return false;
        }

        if (sdk != null){
            sdk.log("closeBannerAD start request remote close ad  " + requestId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", sdk.getPackageName());
        bundle.putString("EventName","closeBanner");
        bundle.putInt("AdType", 6);
        bundle.putString("RequestId",requestId);
        try {
            Intent intent = new Intent(sdk.getPackageName() + ".momoyu.intent.ad.banner.receiver");
            intent.putExtras(bundle);
            activity.sendBroadcast(intent);
        } catch (Throwable e) {
            if (sdk != null) {
                sdk.log("closeBannerAD request ad exception " + requestId + " " + Log.getStackTraceString(e));
            }
            postCloseBannerResult(requestId, 162701105, "banner1_游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态");
            return false;
        }
        if (sdk != null){
            sdk.log("closeBannerAD request remote success " + requestId);
        }
        return  true;
    }

    /**
     * Every failure path posts an error code followed by 20004. Both go to the same handler in
     * FIFO order, so the listener sees the error first, and then 20004 clears it and cancels the
     * timeout.
     */
    public boolean showSplashAd(Activity activity, AdListener listener){
        setSplashListener(listener);
        if (sdk == null) {
            postSplashResult(162701300, "配置信息为null，请先初始化SDK");
            postSplashResult(20004,"");
            return false;
        }

        if (listener == null) {
            if (sdk != null) {
                sdk.log("showSplashAD adListener is null");
            }
            postSplashResult(162701301, "请求广告时，广告监听不能为空");
            postSplashResult(20004,"");
            return false;
        }
        if (activity == null) {
            if (sdk != null) {
                sdk.log("showSplashAD Activity is null");
            }
            postSplashResult(162701302, "无法获取顶部Activity，请检查是否正常初始化SDK");
            postSplashResult(20004,"");
            return false;
        }

        if (TextUtils.isEmpty(sdk.getPackageName())) {
            if (sdk != null) {
                sdk.log("showSplashAD PackageName is empty");
            }
            postSplashResult(162701303, "无法获取游戏包名，请检查是否正常初始化SDK");
            postSplashResult(20004,"");
            return false;
        }

        if (TextUtils.isEmpty(gameAdConfig)) {
            if (sdk != null){
                sdk.log("showSplashAD game ad config is empty");
            }
            postSplashResult(162701304, "广告配置为空，请检查是否正常初始化SDK");
            postSplashResult(20004,"");
            return false;
        }

        sdk.log("showSplashAD start request remote play ad ");

        if (splashBinder == null) {
            splashBinder = new SplashAdBinder();
        }

        Bundle bundle = new Bundle();
        bundle.putBinder("GameBinder", splashBinder);
        bundle.putString("GameAdInfo", gameAdConfig);
        bundle.putString("PkgName", sdk.getPackageName());
        bundle.putInt("AdType", 5);

        // After two minutes this reports a timeout, then 20004 to end the session. A 20004 from
        // the client that arrives first removes this runnable.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sdk.log("showSplashAD out time");
                postSplashResult(162701306, "广告请求超时");
                postSplashResult(20004,"");
            }
        };
        splashHandler.postDelayed(runnable, AdConstants.TWO_MINUTES_MS);

        try {
            Intent intent = new Intent("momoyu.intent.ad.MmySplashAdActivity");
            if (!ClientEnv.isRunningInVirtual()) {
                intent.setComponent(new ComponentName(VPackageUtils.getMmyPkg(), "com.bd.ad.v.game.center.ad.activity.MmySplashAdActivity"));
            } else {
                intent.setComponent(new ComponentName(ClientEnv.mmyPkgName, "com.bd.ad.v.game.center.ad.activity.MmySplashAdActivity"));
            }
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Throwable e) {
            if (sdk != null){
                sdk.log("showSplashAD request ad exception " + Log.getStackTraceString(e));
            }
            postSplashResult(162701105, "splash_游戏无法启动摸摸鱼客户端，请检查设备是否已安装最新版摸摸鱼，摸摸鱼客户端是否为运行状态");
            postSplashResult(20004,"");
            return false;
        }
        sdk.log("showSplashAD request remote success");
        return  true;
    }

    /**
     * Splash results from any source are queued here so that notifySplashResult keeps the
     * error-then-20004 order in which they were posted.
     */
    public void postSplashResult(final int code, final String msg) {
        if (splashHandler == null) {
            splashHandler = new Handler(Looper.getMainLooper());
        }
        splashHandler.post(new Runnable() {
            @Override
            public void run() {
                notifySplashResult(code, msg);
            }
        });
    }

    /**
     * Uses bannerHandler, so close results are ordered with show results for the same banners.
     */
    public void postCloseBannerResult(final String requestId, final int code, final String msg) {
        if (bannerHandler == null) {
            bannerHandler = new Handler(Looper.getMainLooper());
        }
        bannerHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCloseBannerResult(requestId,code, msg);
            }
        });
    }

    /**
     * Empty until a successful init. Returns the same string sent as "GameAdInfo" in every ad
     * request.
     */
    public String getGameAdConfig() {
        return gameAdConfig;
    }

    /**
     * Non-null only while a rewarded ad is pending. notifyAdResult clears it after delivery.
     */
    public AdListener getAdListener() {
        return adListener;
    }
}
