/*
 * Tests the check logger that BriteVel.getLogger returns. With the env-check switch off, reports
 * are dropped. With it on, errors and warnings are kept at their own level with their codes.
 * removeLog clears an entry by the id rebuilt from the same error, and dismissLog keeps a warning
 * from coming back when it is logged again.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import static org.junit.Assert.*;

import backend.SdkServer;
import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import app.britevel.BriteVelError;
import app.britevel.CheckMessage;
import bclog.BehaviourLoggerApi;

import java.util.List;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The integration-check log as SdkInitManager and the services feed it. */
@RunWith(RobolectricTestRunner.class)
public class BriteVelLoggerTest {

    /**
     * The config field is static and lasts for the whole process, so it is switched off again
     * after each test.
     */
    @After
    public void switchOff() {
        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("envCheckSwitch", false);
    }

    @Test
    public void aReportIsKeptAtItsLevelAndClearedById() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        NetHelper.setBaseUrl(SdkServer.start().baseUrl());
        BriteVel.getLogger().reportError(BriteVelError.InitErrors.behaviorError("1001004"));
        assertTrue("nothing is kept with the check switch off", BriteVel.getLogger().getLogs().isEmpty());

        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("envCheckSwitch", true);
        BehaviourLoggerApi logger = BriteVel.getLogger();
        // Before init: the init call is missing (an error); a channel other than vapp (a warning).
        logger.reportError(BriteVelError.InitErrors.behaviorError("1001004"));
        logger.logWarning(BriteVelError.InitErrors.paramError("2001004"));
        List<CheckMessage> logs = logger.getLogsWithInfo();
        // Earlier entries may already be in the list, so the two reports are read as its last two.
        CheckMessage error = logs.get(logs.size() - 2), warning = logs.get(logs.size() - 1);
        assertEquals(CheckMessage.MessageLevel.ERROR, error.level);
        assertEquals("1001004", error.error.code);
        assertEquals(CheckMessage.MessageLevel.WARNING, warning.level);
        assertEquals("2001004", warning.error.code);

        // Init clears the error by the id it makes anew; a dismissed warning stays away.
        logger.removeLog(CheckMessage.error(BriteVelError.InitErrors.behaviorError("1001004")).id);
        logger.dismissLog(warning.id);
        logger.logWarning(BriteVelError.InitErrors.paramError("2001004"));
        assertFalse(logger.getLogs().contains(error));
        // Checking every id, not just list membership, proves the re-logged warning did not come
        // back under the dismissed id.
        for (CheckMessage m : logger.getLogs()) assertNotEquals(warning.id, m.id);
    }
}
