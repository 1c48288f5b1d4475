/*
 * Checks that queryPaySupport, tryPay and tryPayNoAccount each answer -204 through their callback
 * while SdkInitManager's initSucceeded flag is false. The flag is forced false by reflection, so
 * the result does not depend on whether an earlier test in the same JVM finished SDK init.
 */
package com.ss.union.game.sdk.pay;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.util.ContextProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayBeforeInitTest {
    @Test
    public void everyPayCallAnswersMinus204BeforeInit() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        org.joor.Reflect.onClass(com.ss.union.game.sdk.core.base.init.provider.SdkInitManager.class).set("initSucceeded", false);
        List<Integer> codes = new CopyOnWriteArrayList<>();
        LGPayManager.getPayService().queryPaySupport(600, (code, msg) -> codes.add(code));
        LGPayManager.getPayService().tryPay("cp-1", "gems", 600, "https://game.example/notify", "p1",
                null, 0, 0, null, (code, msg) -> codes.add(code));
        PayNoAccountManager.getPayNoAccountService().tryPayNoAccount("cp-user", "cp-1", "gems", 600,
                "https://game.example/notify", "p1", null, 0, 0, null, (code, msg) -> codes.add(code));
        // Nothing waits before this assertion, so all three callbacks must already have run on the
        // calling thread, in call order.
        assertEquals(List.of(-204, -204, -204), codes);
    }
}
