package com.ss.union.game.sdk.pay.callback;

import order.OrderInfo;

/**
 * 获取支付信息的回调
 */
public interface CreateOrderCallback {
    /**
     * 支付信息获取成功
     */
    void onSuccess(OrderInfo orderInfo);

    /**
     * 支付信息获取失败
     */
    void onFailure(int errorCode, String errorMessage);
}
