/*
 * Logs the result from the Galaxy pay screen, then passes the code and message unchanged to the
 * callback held by the GalaxySupportListener.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

class PayResultForwarder implements LGPayCallback {
    final GalaxySupportListener listener;

    PayResultForwarder(GalaxySupportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPayResult(int code, String msg) {
        Logger.log("pay GalaxyPayFragment onPayResult code " + code + " msg " + msg);
        listener.callback.onPayResult(code, msg);
    }
}
