/*
 * Tests the shared account router, which forwards canLogin and login to a bound module. With no
 * module bound, canLogin is false and both calls log a line containing router == null. After bind,
 * the module gets each call with the caller's own arguments, and after unbind canLogin is false
 * again. tearDown calls unbind after each test because the instance is shared between tests.
 */
package com.ss.union.game.sdk.core.router;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.router.account.impl.AccountRouter;

import java.util.ArrayList;
import java.util.List;

import login.ILoginCallback;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import router.IAccountRouter;

@RunWith(RobolectricTestRunner.class)
public class AccountRouterTest {

    @After
    public void tearDown() {
        AccountRouter.getInstance().unbind(null);
    }

    @Test
    public void withoutBoundModuleLoginIsRefusedAndLogged() {
        // The log cache is static, so it is cleared first and only this test's lines are counted.
        Logger.cachedLogs.clear();
        AccountRouter router = AccountRouter.getInstance();
        assertFalse(router.canLogin(1));
        router.login(1, new ILoginCallback() { });
        int logged = 0;
        for (String line : Logger.cachedLogs) {
            if (line.contains("router == null")) logged++;
        }
        // Two lines are logged: one from canLogin and one from login.
        assertEquals(2, logged);
    }

    @Test
    public void boundModuleGetsTheCallsUntilUnbound() {
        final List<String> calls = new ArrayList<>();
        final ILoginCallback callback = new ILoginCallback() { };
        IAccountRouter module = new IAccountRouter() {
            @Override
            public void login(int loginFrom, ILoginCallback cb) {
                // cb == callback shows that the router passes on the caller's callback object
                // itself.
                calls.add("login " + loginFrom + " " + (cb == callback));
            }

            @Override
            public boolean canLogin(int loginFrom) {
                calls.add("canLogin " + loginFrom);
                return true;
            }
        };
        AccountRouter router = AccountRouter.getInstance();
        router.bind(module);
        assertTrue(router.canLogin(3));
        router.login(3, callback);
        router.unbind(module);
        // After unbind the module is not called again, so the record holds only the two earlier
        // calls.
        assertFalse(router.canLogin(3));
        assertEquals("[canLogin 3, login 3 true]", calls.toString());
    }
}
