/*
 * Declares the payment calls for a player without an account, keyed by a cpUserId: building an
 * order sign string, then starting a payment from that sign or from the raw order fields. Results
 * are reported through LGPayCallback.
 */
package com.ss.union.game.sdk.pay.callback;

import androidx.annotation.NonNull;

/**
 * As in the account-based service, generateSignNoAccount takes totalAmount as a String, while the
 * field-based tryPayNoAccount takes it as a long.
 */
public interface IPayNoAccountService {

    /**
     * 无账户支付，验签
     */
    String generateSignNoAccount(@NonNull String cpUserId, @NonNull String orderNo, @NonNull String subject, String totalAmount,
                                 @NonNull String notifyUrl, @NonNull String productId,
                                 String body, long tradeTime, int validTime,
                                 String customCallbackInfo, String adInfo
    );

    /**
     * 无账户支付，支付尝试
     */
    void tryPayNoAccount(String orderSign, final LGPayCallback callback);

    /**
     * 无账户支付，支付尝试
     */
    void tryPayNoAccount(@NonNull String cpUserId, @NonNull String orderNo, @NonNull String subject, long totalAmount, @NonNull String notifyUrl,
                         @NonNull String productId,
                         String body, long tradeTime, int validTime,
                         String customCallbackInfo,  LGPayCallback callback
                                );
}
