/*
 * Entry point that returns the AdService singleton. Its private init starts AdCore with no
 * retries, initializes VAppAdSupport, and logs the V app's name and version once AdCore reports
 * success.
 */
package com.ss.union.game.sdk.v.ad;

import android.content.Context;

import app.buyout.InitCallback;

import com.beltaren.buyout.chapterad.ChapterAdManager;
import com.beltaren.buyout.chapterad.AdCore;
import com.beltaren.buyout.chapterad.bean.MmyAppInfo;
import com.ss.union.game.sdk.ad.service.AdService;
import com.ss.union.game.sdk.ad.service.IVGameAdService;
import com.ss.union.game.sdk.v.ad.init.AdInitializer;

import support.AdLog;
import support.VAppAdSupport;

/**
 * 广告服务入口
 */

public class VGameAd {

    public static IVGameAdService getAdService() {
        return AdService.getInstance();
    }

    private static void init(Context ctx) {
        // maxRetryCount 0 means a single attempt. The callback ignores the code and acts only on
        // AdCore's own success flag.
        new AdInitializer(0)
                .init(ctx, new InitCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                if (AdCore.isInitSuccess()) {
                                    printVAppInfo();
                                }
                            }
                        }
                );
        // Runs right after init is started, without waiting for its result.
        VAppAdSupport.init(ctx);
    }

    private static void printVAppInfo() {
        // Any Throwable while reading the app info only produces a log line.
        try {
            MmyAppInfo appInfo = ChapterAdManager.getInstance().getAppInfo();
            if (appInfo != null) {
                String result = "v app info：" + appInfo.getAppName() + " VersionName " +
                        appInfo.getVersionName() + " VersionCode " + appInfo.getVersionCode();
                AdLog.log(result);
            } else {
                AdLog.log("get v app info null");
            }
        } catch (Throwable e) {
            AdLog.log("get v app info fail " + e.getMessage());
        }
    }
}
