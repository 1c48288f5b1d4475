package com.beltaren.buyout.chapterad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.buyout.AdListener;
import app.buyout.InitCallback;
import app.buyout.ResultCallback;

import com.beltaren.buyout.chapterad.bean.MmyAppInfo;

/**
 * The game SDK's entry to ChapterAdManager: init with the V app, its state and version, and the
 * reward, banner and splash ads.
 */
public class DebugConfig {

    public static void init(Context context, int sdkVersionCode, InitCallback callback, ResultCallback logger) {
        ChapterAdManager.getInstance().init(new SdkContext(context, sdkVersionCode, logger), callback);
    }

    public static boolean isInitSuccess() {
        return !TextUtils.isEmpty(ChapterAdManager.getInstance().getGameAdConfig());
    }

    public static MmyAppInfo getAppInfo() {
        return ChapterAdManager.getInstance().getAppInfo();
    }

    /**
     * 0 while the V app has not told its version.
     */
    public static int getVAppVersionCode() {
        MmyAppInfo appInfo = getAppInfo();
        return appInfo == null ? 0 : appInfo.getVersionCode();
    }

    public static boolean showAd(Activity activity, AdRequest request, AdListener listener) {
        return ChapterAdManager.getInstance().showAd(activity, request, listener);
    }

    public static boolean showBanner(Activity activity, int pos, AdListener listener) {
        return ChapterAdManager.getInstance().showBannerAd(activity, pos, listener);
    }

    public static boolean closeBanner(Activity activity, String requestId) {
        return ChapterAdManager.getInstance().closeBannerAd(activity, requestId);
    }

    public static boolean showSplash(Activity activity, AdListener listener) {
        return ChapterAdManager.getInstance().showSplashAd(activity, listener);
    }
}
