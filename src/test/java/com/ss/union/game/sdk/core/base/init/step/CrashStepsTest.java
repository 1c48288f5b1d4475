/*
 * Runs the crash-related init steps one at a time through StepRun and checks their effects on the
 * crash monitors and on the main looper. Reports are read back from CrashMonitor's static monitors
 * through jOOR, and counts are taken as differences, since those monitors keep reports from
 * earlier tests. The panic flag is set through the same option path the server reply uses, then
 * AutoCrashInit's countdown page is driven by clicks and looper time until the crash surfaces as
 * an exception from idling. The last test shows triggerCrash acting only after
 * CoreBaseAfterPermissionInit has loaded a switch file that turns it on.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.apm.insight.MonitorCrash;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.DebugConfig;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.core.crash.CrashMonitor;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** ApmInit and the crash monitor behind VGameCore; AutoCrashInit's test crash; VGameCore.triggerCrash behind the debug switch file that CoreBaseAfterPermissionInit loads. */
@RunWith(RobolectricTestRunner.class)
public class CrashStepsTest {

    @Before
    public void setUp() {
        // Configs and the app id are loaded before any step runs, in this order, so the app id has
        // config to read.
        ContextProvider.init(RuntimeEnvironment.getApplication());
        ConfigManager.loadAllConfigs();
        AppIdManager.initAppId();
    }

    private static List<MonitorCrash.Report> reports(String monitor) {
        // The monitors are static fields of CrashMonitor read by name; the name picks the app or
        // the SDK monitor.
        return Reflect.onClass(CrashMonitor.class).<MonitorCrash>get(monitor).getReports();
    }

    @Test
    public void apmStepStartsTheMonitorsThatTagsReportsAndCrashesReach() throws Exception {
        // complete being true right after start means the step finished synchronously.
        assertTrue(StepRun.start(new ApmInit()).complete);
        // Baselines are taken because reports stay in the static monitors across tests.
        int before = reports("appMonitor").size(), sdkBefore = reports("sdkMonitor").size();
        VGameCore.addApmTags("level", "3");
        VGameCore.reportException("pay", "java.lang.IllegalStateException at com.ss.union.game.sdk.pay.PayApi");
        VGameCore.reportException("game", "java.lang.IllegalStateException at org.example.Game");
        // Three reports are sent, and the asserts expect two new app reports, so the one with an
        // empty stack adds none.
        VGameCore.reportException("empty", "");

        List<MonitorCrash.Report> app = reports("appMonitor");
        assertEquals(before + 2, app.size());
        assertEquals("3", app.get(before).tags.get("level"));
        // Each app report carries the channel from the app info config.
        assertEquals(ConfigManager.AppInfoConfig.getAppChannel(), app.get(before).channel);
        // CrashMonitor.reportCustom sends only the report that names the SDK to the SDK's monitor.
        assertEquals(sdkBefore + 1, reports("sdkMonitor").size());
    }

    private static void panic() throws Exception {
        // The panic flag goes in through the same parse-and-apply path a server reply takes.
        GameOptionStore.OptionApplier.apply(GameSDKOption.fromJson(new JSONObject("{\"status\":0,\"data\":{\"OtherConfig\":{\"should_panic\":true}}}")));
    }

    @Test
    public void testCrashCountsDownAndThrowsAndCancelGoesOn() throws Exception {
        // An activity must exist for the countdown page to be shown on.
        Robolectric.buildActivity(Activity.class).setup();
        // Without the panic flag the step completes at once and shows nothing.
        assertTrue(StepRun.start(new AutoCrashInit()).complete);

        panic();
        StepRun cancelled = StepRun.start(new AutoCrashInit());
        StepRun.idle(1000);
        assertFalse(cancelled.complete);
        StepRun.view(StepRun.page(), "v_fragment_trigger_crash_tips_cancel").performClick();
        StepRun.idle(1000);
        assertTrue(cancelled.complete);

        // The flag is set again because reading it clears it.
        panic();
        StepRun.start(new AutoCrashInit());
        StepRun.idle(1000);
        StepRun.view(StepRun.page(), "v_fragment_trigger_crash_tips_ok").performClick();
        StepRun.idle(1500);
        assertEquals(View.VISIBLE, StepRun.view(StepRun.page(), "lg_trigger_crash_toast_container").getVisibility());
        // After the countdown the crash runs on the main looper, so it surfaces as the exception
        // thrown out of idling.
        NullPointerException crash = assertThrows(NullPointerException.class, () -> StepRun.idle(5000));
        assertEquals("test crash", crash.getMessage());
    }

    @Test
    public void triggerCrashThrowsOnlyWithTheDebugSwitchFile() throws Exception {
        VGameCore.triggerCrash();
        // With no switch file, triggering does nothing and idling throws nothing.
        StepRun.idle(100);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The switch file is read from external storage, so the read permission is granted first.
        Files.writeString(new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch").toPath(), "{\"switch_trigger_crash\":true}");
        // The step after the permissions loads the switch file.
        assertTrue(StepRun.start(new CoreBaseAfterPermissionInit()).complete);
        // The switch may be set only after the step returns, so the loop polls up to 200 times
        // with real sleeps.
        for (int i = 0; i < 200 && !DebugConfig.crashTriggerSwitch; i++) {
            StepRun.idle(10);
            Thread.sleep(5);
        }
        VGameCore.triggerCrash();
        // The static switch is reset before the crash runs so later tests start with it off; the
        // crash was already posted.
        DebugConfig.crashTriggerSwitch = false;
        assertThrows(NullPointerException.class, () -> StepRun.idle(100));
    }
}
