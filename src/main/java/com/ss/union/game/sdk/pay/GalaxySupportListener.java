/*
 * Receives the answer to the Galaxy support query started by PayServiceImpl.checkoutGalaxyPayMode,
 * and keeps the service, the order JSON and the caller's callback for the classes it creates. A
 * failure answer falls back to the native order flow, so the caller still gets a payment attempt.
 * A support answer opens the Galaxy pay screen, with its result routed through PayResultForwarder
 * and its mode choice through GalaxyModeCallback.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.fragment.GalaxyPayFragment;

import app.account.UserStorage;

class GalaxySupportListener implements LGPayGalaxySupportCallback {
    final PayServiceImpl service;
    final String payParams;
    final LGPayCallback callback;

    GalaxySupportListener(PayServiceImpl service, String payParams, LGPayCallback callback) {
        this.service = service;
        this.payParams = payParams;
        this.callback = callback;
    }

    @Override
    public void onResponse(int errCode, String errMsg) {
        Logger.log("pay queryGalaxyPaySupport failure code " + errCode + " msg " + errMsg);

        String appId = AppIdManager.getLgAppId();
        String accessToken = UserStorage.getToken();
        String userId = UserStorage.getLastOpenId();
        String did = AppLogManager.getInstance().getDid();
        service.checkoutNativePayMode(appId, accessToken, userId, did, payParams, callback);

    }

    @Override
    public void onSupport(int money, int exchange) {
        Logger.log("pay queryGalaxyPaySupport success money " + money + " cost " + exchange);
        // money and exchange go to the screen as received; nothing checks them here.
        GalaxyPayFragment.showGalaxyPay(payParams, money, exchange, new PayResultForwarder(this), new GalaxyModeCallback(this));
    }
}
