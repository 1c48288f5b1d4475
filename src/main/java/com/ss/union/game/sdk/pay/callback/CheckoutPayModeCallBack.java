/*
 * Two callbacks, one for each pay mode the user can pick.
 */
package com.ss.union.game.sdk.pay.callback;

/**
 * 用户在支付方式弹窗中的选择.
 */
public interface CheckoutPayModeCallBack {
    void onCheckoutGalaxyPayMode();

    void onCheckoutNativePayMode();
}
