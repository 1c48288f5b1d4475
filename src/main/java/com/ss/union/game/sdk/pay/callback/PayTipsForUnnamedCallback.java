/*
 * Callback handed real-name validity and adult status, or a cancel.
 */
package com.ss.union.game.sdk.pay.callback;

/**
 * 支付前实名提示的结果.
 */
public interface PayTipsForUnnamedCallback {
    void onSuccess(boolean isValid, boolean isAdult);

    void onCancel();
}
