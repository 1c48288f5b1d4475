/*
 * Callback handed a code and a message after the payment check.
 */
package com.ss.union.game.sdk.pay.callback;

/**
 * 查询是否可支付的回调: 0 可支付, -1 不可支付.
 */
public interface LGPaySupportCallback {
    void onResponse(int code, String msg);
}
