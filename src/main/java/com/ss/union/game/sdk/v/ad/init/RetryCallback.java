/*
 * Wraps the caller's InitCallback so that failures are retried before anyone is told. On a
 * non-zero code with retries left, it increments the initializer's count and schedules a
 * RetryRunnable after 1000 ms. Otherwise it forwards the result. Intermediate failures never reach
 * the caller. Each retry builds a new RetryCallback on the same initializer, so the count carries
 * over between attempts.
 */
package com.ss.union.game.sdk.v.ad.init;

import android.content.Context;

import app.buyout.InitCallback;

import com.ss.union.game.sdk.common.util.ThreadUtils;

import support.AdLog;

/**
 * 失败后重试
 */

class RetryCallback implements InitCallback {
    final AdInitializer initializer;
    final Context context;
    final InitCallback initCallback;

    RetryCallback(AdInitializer initializer, Context context, InitCallback initCallback) {
        this.initializer = initializer;
        this.context = context;
        this.initCallback = initCallback;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code != 0) {
            AdLog.log("ad sdk init fail code = " + code + " msg = " + msg);
            // With maxRetryCount 3, failures on attempts one to three raise the count to 1, 2 and
            // 3 and schedule retries; the fourth failure is forwarded.
            if (initializer.retryCount < initializer.maxRetryCount) {
                AdLog.log("ad sdk start retry init after 1 s , retry count = " + initializer.retryCount);
                initializer.retryCount += 1;
                ThreadUtils.postDelayed(new RetryRunnable(this), 1000);
            } else {
                AdLog.log("ad sdk start retry more times , retry count = " + initializer.retryCount);
                if (initCallback != null) {
                    initCallback.onResult(code, msg);
                }
            }
        } else {
            AdLog.log("ad sdk init success code = " + code + " msg = " + msg);
            // Success is forwarded at once, whatever the retry count.
            if (initCallback != null) {
                initCallback.onResult(code, msg);
            }
        }
    }
}
