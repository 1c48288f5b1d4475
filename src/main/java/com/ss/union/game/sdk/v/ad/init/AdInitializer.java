/*
 * Starts AdCore.init with a fixed value of 1460. It passes a RetryCallback that wraps the caller's
 * callback and a ResultCallback that only logs. retryCount is shared with RetryCallback, which
 * reruns init on this same instance.
 */
package com.ss.union.game.sdk.v.ad.init;

import android.content.Context;

import app.buyout.InitCallback;
import app.buyout.ResultCallback;

import com.beltaren.buyout.chapterad.AdCore;

import support.AdLog;

/**
 * 广告初始化器
 */

public class AdInitializer {

    /**
     * Incremented by RetryCallback and never reset, so one instance allows maxRetryCount retries
     * in total.
     */
    int retryCount = 0;
    int maxRetryCount;

    public AdInitializer(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void init(Context context, InitCallback callback) {
        AdLog.log("ad sdk start init");
        AdCore.init(context,
                1460,
                new RetryCallback(this, context, callback),
                new ResultCallback() {
                    @Override
                    public void onResult(String msg) {
                        AdLog.log("AdCore " + msg);
                    }
                });
    }

}
