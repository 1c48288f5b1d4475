/*
 * Adapts the host's AdListener result into IBannerListener calls for one banner request, keeping
 * the proxy listener and the position captured when the request was made. onResult logs the result
 * and posts a ResultRunnable through ThreadUtils, and that runnable maps the result code to a
 * single listener method.
 */
package com.ss.union.game.sdk.ad.service;

import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;

import app.buyout.AdListener;
import support.AdLog;

class BannerPlayCallback implements AdListener {
    final IBannerListener listener;
    final BannerAdService service;
    final int pos;

    BannerPlayCallback(BannerAdService service, IBannerListener listener, int pos) {
        this.service = service;
        this.listener = listener;
        this.pos = pos;
    }

    @Override
    public void onResult(final int code, final String msg) {
        AdLog.log("banner ad play result " + code + " msg " + msg);
        ThreadUtils.post(new ResultRunnable(code, msg));
    }

    // 在主线程把宿主返回的结果码分发给监听
    final class ResultRunnable implements Runnable {
        private final int code;
        private final String msg;

        ResultRunnable(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void run() {
            // Code 30001 maps to click, 30002 to show and 20003 to close; any other code,
            // including unexpected ones, is reported as a show failure with the host's message.
            if (code == 30001) {
                listener.onAdClicked();
            } else if (code == 30002) {
                // A null message yields a null result for onAdShow instead of a result object.
                BannerAdResult result = msg == null ? null : new BannerAdResult(msg, pos);
                listener.onAdShow(result);
            } else if (code == 20003) {
                listener.onAdClosed();
            } else {
                listener.onAdShowFail(code, msg);
            }
        }
    }
}
