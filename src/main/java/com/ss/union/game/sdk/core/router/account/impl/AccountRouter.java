/*
 * Forwards account login calls to whichever IAccountRouter has been bound through RouterBase,
 * using one lazily created shared instance. With nothing bound, login only logs and canLogin
 * returns false, so bind must come before these calls.
 */
package com.ss.union.game.sdk.core.router.account.impl;

import com.ss.union.game.sdk.core.router.base.in.RouterBase;

import com.ss.union.game.sdk.common.util.logger.Logger;
import login.ILoginCallback;
import router.IAccountRouter;

public class AccountRouter extends RouterBase<IAccountRouter> implements IAccountRouter {

    private AccountRouter() {
    }

    public static AccountRouter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created then,
     * exactly once.
     */
    private static class SingletonHolder {
        static AccountRouter instance = new AccountRouter();
    }

    @Override
    public void login(int loginFrom, ILoginCallback callback) {
        if (target != null) {
            target.login(loginFrom, callback);
        } else {
            Logger.log("router == null ,please register router");
        }
    }

    @Override
    public boolean canLogin(int loginFrom) {
        if (target != null) {
            return target.canLogin(loginFrom);
        } else {
            Logger.log("router == null ,please register router");
            return false;
        }
    }
}
