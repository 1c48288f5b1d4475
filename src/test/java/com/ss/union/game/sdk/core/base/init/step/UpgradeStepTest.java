/*
 * Runs AppUpgradeInit through StepRun with an upgrade offer placed directly in the static
 * UpgradeConfigHolder, and drives the page it shows by clicks and looper time. An optional offer
 * shows once a day and goes on after cancel or update, a forced one shows each time with only the
 * force button, and no offer completes at once. Setup gives each test a live activity for the
 * page; the holder is cleared after each test.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.View;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppUpgradeInit: the upgrade page for a newer version, once a day unless forced; update and cancel go on. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeStepTest {

    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        // DateUtils (framework code) reads Robolectric's clock, the step the wall clock: make them one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The upgrade page needs a live activity to show on.
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        // The holder is static, so each offer would leak into later tests.
        GameOptionStore.OptionApplier.UpgradeConfigHolder.config = null;
    }

    private static void offer(boolean forced) {
        GameSDKOption.UpgradeConfig config = new GameSDKOption.UpgradeConfig();
        config.upgradeType = "LandingPage";
        config.info = "新版本";
        config.version = "9.9";
        config.url = "https://dl.example/game";
        // forced decides between the once-a-day optional page and the page with only the force
        // button.
        config.forced = forced;
        GameOptionStore.OptionApplier.UpgradeConfigHolder.config = config;
    }

    @Test
    public void optionalUpgradeShowsOnceADayAndCancelGoesOn() {
        offer(false);
        StepRun first = StepRun.start(new AppUpgradeInit());
        StepRun.idle(1000);
        Fragment page = StepRun.page();
        assertTrue(page instanceof AppUpgradeFragment);
        assertFalse(first.complete);
        // Cancel dismisses the optional page and lets the step complete.
        StepRun.view(page, "id_lg_app_upgrade_cancel").performClick();
        StepRun.idle(1000);
        assertTrue(first.complete);

        // The same day the optional prompt is not shown again.
        StepRun second = StepRun.start(new AppUpgradeInit());
        StepRun.idle(1000);
        assertTrue(second.complete);
        // The same day no page is shown and the step completes.
        assertNull(StepRun.page());

        // A forced upgrade shows every time, with only the force button.
        offer(true);
        StepRun forced = StepRun.start(new AppUpgradeInit());
        StepRun.idle(1000);
        assertEquals(View.VISIBLE, StepRun.view(StepRun.page(), "id_lg_app_upgrade_update_force").getVisibility());
        assertEquals(View.GONE, StepRun.view(StepRun.page(), "id_lg_app_upgrade_cancel").getVisibility());
        // With only the force button there is no way on, so the step stays open.
        assertFalse(forced.complete);
    }

    @Test
    public void updateGoesOn() {
        offer(false);
        StepRun run = StepRun.start(new AppUpgradeInit());
        StepRun.idle(1000);
        StepRun.view(StepRun.page(), "id_lg_app_upgrade_update").performClick();
        StepRun.idle(1000);
        assertTrue(run.complete);
    }

    @Test
    public void noUpgradeOfferedGoesStraightOn() {
        GameOptionStore.OptionApplier.UpgradeConfigHolder.config = null;
        // With no offer the step completes synchronously.
        assertTrue(StepRun.start(new AppUpgradeInit()).complete);
    }
}
