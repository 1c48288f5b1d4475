/*
 * Acts on the pay-mode choice made in the Galaxy pay screen. Choosing Galaxy hands the order JSON
 * and the caller's callback straight to PayApi.payByGalaxy. Choosing native reads the current app
 * id, token, open id and device id, then re-enters the native order flow of PayServiceImpl. All
 * state comes from the owning GalaxySupportListener.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;

import app.account.UserStorage;

class GalaxyModeCallback implements CheckoutPayModeCallBack {
    final GalaxySupportListener listener;

    GalaxyModeCallback(GalaxySupportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckoutGalaxyPayMode() {
        Logger.log("pay queryGalaxyPaySupport onCheckoutGalaxyPayMode");
        PayApi.payByGalaxy(listener.payParams, listener.callback);
    }

    @Override
    public void onCheckoutNativePayMode() {
        Logger.log("pay queryGalaxyPaySupport onCheckoutNativePayMode");
        String appId = AppIdManager.getLgAppId();
        String accessToken = UserStorage.getToken();
        String userId = UserStorage.getLastOpenId();
        String did = AppLogManager.getInstance().getDid();
        // This runs the same unnamed-tips check and order creation as a direct native payment.
        listener.service.checkoutNativePayMode(appId, accessToken, userId, did, listener.payParams, listener.callback);
    }
}
