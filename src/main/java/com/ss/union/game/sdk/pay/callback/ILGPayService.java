/*
 * Declares the account-based payment entry points: building an order sign string, asking whether
 * an amount can be paid, and starting a payment either from a prepared sign or from raw order
 * fields. Results go to the callback passed in.
 */
package com.ss.union.game.sdk.pay.callback;

import androidx.annotation.NonNull;

/**
 * generateSign takes totalAmount as a String, while the field-based tryPay takes it as a long.
 */
public interface ILGPayService {

    /**
     * 生成订单签名
     */
    String generateSign(@NonNull String appId, @NonNull String orderNo, @NonNull String subject, String totalAmount,
                        @NonNull String notifyUrl, @NonNull String productId,
                        String body, long tradeTime, int validTime,
                        String customCallbackInfo, String adInfo);

    /**
     * 查询指定金额是否支持支付
     */
    void queryPaySupport(long amount, final LGPaySupportCallback callback);

    /**
     * 尝试支付
     * @param orderSign 订单签名
     * @param callback  支付结果回调
     */
    void tryPay(String orderSign, final LGPayCallback callback);

    /**
     * 尝试支付
     */
    void tryPay(@NonNull String orderNo, @NonNull String subject, long totalAmount, @NonNull String notifyUrl,
                @NonNull String productId,
                String body, long tradeTime, int validTime,
                String customCallbackInfo,  LGPayCallback callback);
}
