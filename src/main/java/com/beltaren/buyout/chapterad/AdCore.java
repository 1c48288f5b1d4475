package com.beltaren.buyout.chapterad;

import android.content.Context;
import android.text.TextUtils;

import app.buyout.InitCallback;
import app.buyout.ResultCallback;

import com.beltaren.buyout.chapterad.bean.MmyAppInfo;

/**
 * The game SDK's entry to ChapterAdManager: init with the V app, its state and version.
 */
public class AdCore {

    public static void init(Context context, int sdkVersionCode, InitCallback callback, ResultCallback logger) {
        // The int sdkVersionCode widens to long inside SdkContext.
        ChapterAdManager.getInstance().init(new SdkContext(context, sdkVersionCode, logger), callback);
    }

    public static boolean isInitSuccess() {
        // Init counts as successful only while a non-empty game ad config is held; null and ""
        // both mean not yet.
        return !TextUtils.isEmpty(ChapterAdManager.getInstance().getGameAdConfig());
    }

    /**
     * 0 while the V app has not told its version.
     */
    public static int getVAppVersionCode() {
        MmyAppInfo appInfo = ChapterAdManager.getInstance().getAppInfo();
        // Returns 0 both when no app info exists and when it was never given a version.
        return appInfo == null ? 0 : appInfo.getVersionCode();
    }
}
