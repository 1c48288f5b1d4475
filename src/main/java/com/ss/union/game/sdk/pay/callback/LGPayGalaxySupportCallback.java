package com.ss.union.game.sdk.pay.callback;

/**
 * 小鱼币支付能力查询的回调: 余额足够时 onSupport(余额, 所需小鱼币), 否则 onResponse.
 */
public interface LGPayGalaxySupportCallback {
    void onResponse(int errCode, String errMsg);

    /**
     * money is the current balance, and exchange is the coins this payment needs.
     */
    void onSupport(int money, int exchange);
}
