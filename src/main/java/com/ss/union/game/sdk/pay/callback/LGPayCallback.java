package com.ss.union.game.sdk.pay.callback;

/**
 * 支付结果回调: 0 支付成功, 104 取消或未支付, 102 失败, 103 参数错误, 101 未登录, -204 未初始化.
 */
public interface LGPayCallback {
    /**
     * code follows the table above; only 0 means the payment went through.
     */
    void onPayResult(int code, String msg);
}
