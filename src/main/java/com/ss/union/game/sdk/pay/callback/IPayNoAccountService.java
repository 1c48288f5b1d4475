package com.ss.union.game.sdk.pay.callback;

import androidx.annotation.NonNull;

/**
 * Account-free counterpart of ILGPayService. The signing and tryPay overloads mirror it, except
 * that the direct overload also takes cpUserId.
 */
public interface IPayNoAccountService {

    /**
     * 无账户支付，验签
     */
    String generateSignNoAccount(@NonNull String appId, @NonNull String cpOrderId, @NonNull String cpUserId, String extraInfo,
                                 @NonNull String productName, @NonNull String productDes,
                                 String customInfo, long amount, int aggregatePayChannel,
                                 String experimentInfo, String adInfo
    );

    /**
     * 无账户支付，支付尝试
     */
    void tryPayNoAccount(String orderSign, final LGPayCallback callback);

    /**
     * 无账户支付，支付尝试
     */
    void tryPayNoAccount(@NonNull String appId, @NonNull String cpOrderId, @NonNull String cpUserId, long amount, @NonNull String productName,
                         @NonNull String productDes,
                         String transInfo, long exchangeRate, int ssResAmount,
                         String extraInfo,  LGPayCallback callback
                                );
}
