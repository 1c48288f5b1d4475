package com.ss.union.game.sdk.pay.callback;

import androidx.annotation.NonNull;

/**
 * Payment entry points for users with an account. A caller either builds an order sign first and
 * then passes it to tryPay, or passes the order fields straight to the second tryPay overload.
 */
public interface ILGPayService {

    /**
     * 生成订单签名
     */
    String generateSign(@NonNull String appId, @NonNull String cpOrderId, @NonNull String cpUserId, String extraInfo,
                        @NonNull String productName, @NonNull String productDes,
                        String customInfo, long amount, int aggregatePayChannel,
                        String experimentInfo, String adInfo);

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
    void tryPay(@NonNull String appId, @NonNull String cpOrderId, long amount, @NonNull String productName,
                @NonNull String productDes,
                String transInfo, long exchangeRate, int ssResAmount,
                String extraInfo,  LGPayCallback callback);
}
