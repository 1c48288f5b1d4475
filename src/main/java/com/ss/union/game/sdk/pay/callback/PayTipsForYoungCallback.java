/*
 * Callback with a single onClose that takes no arguments.
 */
package com.ss.union.game.sdk.pay.callback;

/**
 * 未成年人支付限制提示关闭.
 */
public interface PayTipsForYoungCallback {
    void onClose();
}
