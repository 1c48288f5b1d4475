package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.flow.FlowBuilder;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.common.util.flow.FlowStep;
import com.ss.union.game.sdk.core.base.init.step.VadInit;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void preferencesAreOneFilePerNameWhateverTheFactory() {
        RealNameStorage.DeviceRealNameStore.setDeviceAdult(true);
        assertTrue(SpUtils.getInstance("lg_game_real_name").getBoolean("sp_key_real_name_device_is_adult", false));
        SpUtils.getSp("lg_init_config").putBoolean("key_is_agree_privacy_policy", true);
        assertTrue(SpUtils.of("lg_init_config").getBoolean("key_is_agree_privacy_policy", false));
        assertFalse(SpUtils.getInstance().contains("key_is_agree_privacy_policy"));

        RealNameStorage.clear();
        assertFalse(RealNameStorage.DeviceRealNameStore.isDeviceAdult());
        assertTrue(SpUtils.getSpStore("lg_init_config").getBoolean("key_is_agree_privacy_policy", false));
    }

    @Test
    public void flowRunsStepsInOrderAndCompletesAfterTheLast() {
        final List<String> order = new ArrayList<>();
        new FlowBuilder()
                .addStep(new FlowNode() {
                    @Override
                    public void execute() {
                        order.add("node");
                        next();
                    }
                })
                // A first-commit step: its reflective init fails here and it still moves on.
                .addStep(new VadInit())
                .addStep(new FlowStep() {
                    @Override
                    public void start() {
                        order.add("step");
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }
                })
                .setListener(new FlowBuilder.FlowListener() {
                    @Override
                    public void onComplete() {
                        order.add("complete");
                    }
                })
                .start();
        assertEquals("[node, step]", order.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[node, step, complete]", order.toString());
    }

    @Test
    public void threadHelpersRunOnTheMainThread() throws Exception {
        final List<String> order = new ArrayList<>();
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                order.add("posted");
            }
        });
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                order.add("inline");
            }
        });
        assertEquals("[inline]", order.toString());

        final Thread main = Thread.currentThread();
        final Thread[] ranOn = new Thread[2];
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ranOn[0] = Thread.currentThread();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ranOn[1] = Thread.currentThread();
                    }
                });
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ranOn[0] != main);
        assertNull(ranOn[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main, ranOn[1]);
        assertEquals("[inline, posted]", order.toString());
    }

    @Test
    public void activityTrackerFollowsTopActivityAndForeground() {
        final List<String> events = new ArrayList<>();
        ActivityTracker.addActivityListener(new ActivityTracker.ActivityListener() {
            @Override
            public void onForeground(Activity activity) {
                events.add("foreground");
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });
        assertNull(ActivityTracker.getTopActivity());
        assertFalse(ActivityTracker.isForeground());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), ActivityTracker.getTopActivity());
        assertTrue(ActivityTracker.isForeground());
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertSame(second.get(), ActivityTracker.getTopActivity());
        assertTrue(ActivityTracker.isForeground());

        second.pause().stop().destroy();
        assertSame(first.get(), ActivityTracker.getTopActivity());
        assertFalse(ActivityTracker.isForeground());
        assertEquals("[foreground, background]", events.toString());
    }
}
