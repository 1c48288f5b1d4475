package com.ss.union.game.sdk.ad.service;

import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.v.ad.fragment.AdReplayTipsFragment;

import support.AdLog;

/**
 * Hands the V app's result of a reward ad to the game: 0 gives the reward of the ad's style; a
 * reward ad closed before its reward (402) first offers the next ad; anything else is an error.
 */
class PlayResultRunnable implements Runnable {
    private final PlayResultCallback callback;
    private final int code;
    private final String msg;

    PlayResultRunnable(PlayResultCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (code == 0) {
            callback.listener.onSuccess(callback.adStyle);
        } else if (code == 402 && callback.adStyle == 0) {
            AdLog.log("reward not earned, offer the next ad");
            new DialogBuilder(AdReplayTipsFragment.newInstance(new AdReplayTipsFragment.Callback() {
                @Override
                public void retry() {
                    // Retry asks the host again with the same style and listener, so its result
                    // runs through this logic again.
                    callback.adService.requestHostShowAd(callback.adStyle, callback.listener);
                }

                @Override
                public void exit() {
                    // Exit reports the original 402 and its message.
                    callback.listener.onError(code, msg);
                }
            })).show();
        } else {
            callback.listener.onError(code, msg);
        }
    }
}
