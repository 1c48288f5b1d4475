/*
 * Returns PayServiceImpl.INSTANCE as the ILGPayService from one static getter.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.pay.callback.ILGPayService;

public class LGPayManager {

    /**
     * 获得支付
     */
    public static ILGPayService getPayService() {
        return PayServiceImpl.INSTANCE;
    }

}
