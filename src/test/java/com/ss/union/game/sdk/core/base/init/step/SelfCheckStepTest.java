/*
 * Runs AutomaticDetectionInit with the environment check switched on, against an SdkServer whose
 * package registry gives this app id another package and gives this package to another id. The
 * step completes at once, and the check's result arrives later from the server, so the test polls
 * BriteVel's log for the reported error code. The server entries and the switch are reset at the
 * end.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.britevel.CheckMessage;
import backend.SdkServer;

/** AutomaticDetectionInit: the self-check reports a package that does not match the app id to the check logger. */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckStepTest {

    private static boolean reported(String code) {
        // A log entry counts only when it has an error whose code equals the one asked for.
        for (CheckMessage m : BriteVel.getLogger().getLogs()) {
            if (m.error != null && code.equals(m.error.code)) return true;
        }
        return false;
    }

    @Test
    public void aPackageRegisteredToAnotherAppIsReported() throws Exception {
        SdkServer server = SdkServer.start();
        NetHelper.setBaseUrl(server.baseUrl());
        ContextProvider.init(RuntimeEnvironment.getApplication());
        NetHelper.init(RuntimeEnvironment.getApplication(), "4242");
        ConfigManager.loadAllConfigs();
        // The check runs only with this switch on, so it is set through jOOR before the step
        // starts.
        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("envCheckSwitch", true);
        AppIdManager.initAppId();
        NetHelper.putParam("app_id", AppIdManager.getLgAppId());
        // These request params name the app id and the package the server checks.
        NetHelper.putParam("package", "org.renvora.sdk");
        server.packages.put(AppIdManager.getLgAppId(), "org.example.other");
        // The registry is crossed both ways: this id has another package, and this package belongs
        // to another id.
        server.packages.put("100999", "org.renvora.sdk");

        // The step goes on at once; the answer comes later.
        assertTrue(StepRun.start(new AutomaticDetectionInit()).complete);
        // Polled up to 1000 times, 5 ms of looper time and 5 ms of real sleep each.
        for (int i = 0; i < 1000 && !reported("2001006"); i++) {
            StepRun.idle(5);
            Thread.sleep(5);
        }
        assertTrue(reported("2001006"));
        // Only the one code is expected, not the other.
        assertFalse(reported("2001005"));
        server.packages.remove("100999");
        server.packages.remove(AppIdManager.getLgAppId());
        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("envCheckSwitch", false);
    }
}
