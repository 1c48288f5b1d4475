/*
 * Runs EnvTipInit in a FlowBuilder whose listener records "complete", and drives it by toggling
 * AppInfoConfig's static debug switch through jOOR. Outside debug mode the step completes within a
 * second of looper time. In debug mode it waits without an activity, shows its warning once one is
 * there, and completes only after the confirm button is clicked. The switch is reset after each
 * test.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.flow.FlowBuilder;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** EnvTipInit as the init chain runs it: the sandbox warning in debug mode, and going on once it is closed. */
@RunWith(RobolectricTestRunner.class)
public class SandboxWarningTest {
    /**
     * Gets "complete" when the chain ends; empty means the step is still waiting.
     */
    private final List<String> done = new ArrayList<>();

    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The switch is static, so it must be turned off for later tests.
        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("debugSwitch", false);
    }

    private void run() {
        new FlowBuilder().addStep(new EnvTipInit()).setListener(new FlowBuilder.FlowListener() {
            @Override
            public void onComplete() {
                done.add("complete");
            }
        }).start();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void outsideDebugModeTheStepGoesStraightOn() {
        // An activity exists here, so only the debug switch decides whether a page shows.
        Robolectric.buildActivity(Activity.class).setup();
        run();
        idle(1);
        assertEquals(List.of("complete"), done);
    }

    @Test
    public void inDebugModeTheWarningWaitsForAnActivityAndClosingItGoesOn() {
        Reflect.onClass(ConfigManager.AppInfoConfig.class).set("debugSwitch", true);
        run();
        // Three seconds pass with no activity, and the step keeps waiting.
        idle(3);
        assertTrue(done.isEmpty());

        // The warning shows once an activity is there; the chain waits for it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle(2);
        // The warning sits in the dialog host tagged "lg_dialog", as its first child page.
        Fragment page = activity.getFragmentManager().findFragmentByTag("lg_dialog").getChildFragmentManager().getFragments().get(0);
        TextView title = page.getView().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("lg_sdk_common_dialog_tv_title", "id", "org.renvora.sdk"));
        assertEquals("沙盒环境", title.getText().toString());
        assertTrue(done.isEmpty());

        TextView confirm = page.getView().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("lg_sdk_common_enhance_btn", "id", "org.renvora.sdk"));
        assertEquals("知道了", confirm.getText().toString());
        confirm.performClick();
        idle(1);
        assertEquals(List.of("complete"), done);
        // Closing the warning also removes its page.
        assertFalse(page.isAdded());
    }
}
