/*
 * Starts the behaviour-check debug tool once, and only while the env-check switch in the app
 * config is on. It loads the detection rules, then on a posted task waits for a usable foreground
 * activity. It shows a floating debug view there, attaches the same view to each activity created
 * later, and starts the behaviour logger. A list of class-name fragments keeps the view off
 * matching activities, and the class-locked flag turns every init after the first successful one
 * into a no-op.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.ui.floatview.FloatViewConfig;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.regular.BehaviourRegularConfig;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.BehaviourLoggers;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BriteVelFloatView;
import bclog.BehaviourLoggerApi;
import logging.BehaviourCheckLogger;

import java.util.ArrayList;
import java.util.List;

public class BriteVel {
    /**
     * Assigned only inside init under the class lock; nothing here resets it, so it stays true
     * once set.
     */
    private static volatile boolean enabled = false;
    /**
     * Fragments of activity class names that get no float view; duplicates are skipped on insert.
     */
    private static List<String> ignoredActivities = new ArrayList<>();
    public static final String TAG = "LGBriteVel";

    public static void init() {
        synchronized (BriteVel.class) {
            // With the switch off, the flag stays false, so a later init can still enable the tool
            // once the switch reads true.
            if (ConfigManager.AppInfoConfig.isEnvCheckSwitch() && !enabled) {
                enabled = true;
                BehaviourRegularConfig.load();
                // Rule loading above runs on the caller's thread; hook registration is deferred to
                // this posted task.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        registerActivityHooks();
                    }
                });
            }
        }

    }

    private static void registerActivityHooks() {
        // Added before the first activity lookup so that runOnActivity already skips the splash
        // screen.
        addIgnoredActivity("com.ss.union.game.sdk.core.splashEffect");
        runOnActivity(new ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                // The current activity was created before the tracker callback below existed, so
                // it gets its view here; later activities get theirs from onActivityCreated.
                FloatViewManager.getInstance().show(createFloatView(activity, 0, 0));
                // Registered a single time, because runOnActivity invokes its callback only once.
                ActivityTracker.registerCallback(new ActivityTracker.ActivityCallback() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onActivityCreated(activity, savedInstanceState);
                        if (!isIgnoredActivity(activity.getComponentName().getClassName())) {
                            FloatViewManager.getInstance().show(createFloatView(activity, 0, 0));
                        }
                    }
                });
                BehaviourCheckLogger.start();
            }
        });
    }

    private static FloatViewConfig createFloatView(Activity activity, int x, int y) {
        return new FloatViewConfig(activity, BriteVelFloatView.class)
                .setX(x)
                .setY(y);
    }

    /**
     * Retries every 1000 ms until the top activity is non-null and not ignored, then runs the
     * callback once. For example, while the splash activity is on top, each attempt reschedules
     * itself one second later. An exception inside a retry is swallowed, which also ends the
     * polling.
     */
    private static void runOnActivity(final ActivityCallback callback) {
        Activity activity = ActivityTracker.getTopActivity();
        if (activity != null && !isIgnoredActivity(activity.getComponentName().getClassName())) {
            callback.onActivity(activity);
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnActivity(callback);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }, 1000L);
        }
    }

    private static void addIgnoredActivity(String activityComponentName) {
        if (!ignoredActivities.contains(activityComponentName)) {
            ignoredActivities.add(activityComponentName);
        }
    }

    private static boolean isIgnoredActivity(String activityComponentName) {
        for (int i = 0; i < ignoredActivities.size(); i++) {
            // Substring match, so a package-name entry hides every activity whose class name
            // contains it, such as any class inside the splashEffect package.
            if (activityComponentName.contains(ignoredActivities.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static BehaviourLoggerApi getLogger() {
        return BehaviourLoggers.getLogger();
    }

    private interface ActivityCallback {
        void onActivity(Activity activity);
    }
}
