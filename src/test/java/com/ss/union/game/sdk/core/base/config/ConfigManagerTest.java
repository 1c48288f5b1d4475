/*
 * Loads the shipped settings with loadAllConfigs and checks what each config group returns,
 * including defaults for settings the file leaves out. It then checks that an IChecker returns its
 * check result only when start is forced, since the env-check switch those settings load is off.
 */
package com.ss.union.game.sdk.core.base.config;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.checker.IChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void loadAllConfigsReadsTheShippedSettings() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ConfigManager.loadAllConfigs();

        assertEquals("vapp", ConfigManager.AppInfoConfig.getAppChannel());
        assertEquals("示例游戏", ConfigManager.AppInfoConfig.getAppName());
        assertEquals(12, ConfigManager.AppInfoConfig.getAgeTipsType());
        assertTrue(ConfigManager.AppInfoConfig.isAdFunctionSwitch());
        assertFalse(ConfigManager.AppInfoConfig.isEnvCheckSwitch());
        assertTrue(ConfigManager.LoginConfig.isLoginModeUnset());
        assertEquals("example_pay_key", ConfigManager.PayKeyConfig.getPayKey());
        // Settings the game leaves out keep their defaults.
        assertEquals("", ConfigManager.LoginConfig.getCmAppId());
    }

    @Test
    public void checkersReportOnlyWhenForcedWhileTheDebugSwitchIsOff() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ConfigManager.loadAllConfigs();
        // check always returns "report", so an empty result can only come from start skipping the
        // check.
        IChecker checker = new IChecker() {
            @Override
            protected String check() {
                return "report";
            }
        };
        // With the switch off, start(false) returns an empty string, while start(true) runs check
        // anyway.
        assertEquals("", checker.start(false));
        assertEquals("report", checker.start(true));
    }
}
