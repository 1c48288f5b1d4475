/*
 * Receives the play result from ChapterAdManager, logs it, and posts a PlayResultRunnable with
 * itself, the code and the message through ThreadUtils. Its fields hold the service, the game's
 * listener and the caller's original ad style for that runnable.
 */
package com.ss.union.game.sdk.ad.service;

import app.buyout.AdListener;

import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;

import support.AdLog;

/**
 * 处理 play 请求结果
 */

class PlayResultCallback implements AdListener {
    final AdService adService;
    final IAdListener listener;
    final int adStyle;

    PlayResultCallback(AdService adService, IAdListener listener, int adStyle) {
        this.adService = adService;
        this.listener = listener;
        this.adStyle = adStyle;
    }

    @Override
    public void onResult(int code, String msg) {
        AdLog.log("ad play result " + code + " msg " + msg);
        // The result is handled in a posted task rather than inside this callback.
        ThreadUtils.post(new PlayResultRunnable(this, code, msg));
    }
}
