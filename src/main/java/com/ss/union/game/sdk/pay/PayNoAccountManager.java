/*
 * Gives callers the static PayNoAccountServiceImpl instance, typed as IPayNoAccountService,
 * through one static getter.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;

public class PayNoAccountManager {
    public static IPayNoAccountService getPayNoAccountService(){
        return PayNoAccountServiceImpl.INSTANCE;
    }

}
