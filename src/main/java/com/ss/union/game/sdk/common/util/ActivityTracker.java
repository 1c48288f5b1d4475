/*
 * Keeps a static list of live activities ordered by last resume and a count of started activities.
 * One lifecycle callback registered on the application updates both. Listeners hear only when the
 * count goes from 0 to 1 or back to 0. The state is shared by all callers, and init resets it only
 * when a new Application is passed.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the live activities of the app (the last resumed one on top) and whether any of them is
 * started, that is, whether the app is in the foreground. ContextProvider.init registers it on the
 * application.
 */
public class ActivityTracker {
    /**
     * The application the callback is registered on; while it is null, registerCallback and
     * unregisterCallback do nothing.
     */
    private static Application application;
    /**
     * The last element is the most recently resumed activity: creation appends, resume moves to
     * the end, destruction removes.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<ActivityListener> listeners = new ArrayList<>();
    /**
     * Activities between onStart and onStop, counting only those started after the callback was
     * registered.
     */
    private static int startedCount;

    private ActivityTracker() {
    }

    static synchronized void init(Context context) {
        // A non-Application context, or the same application again, returns early, so one
        // application gets one callback. A different application resets the list and the count and
        // registers another callback; the earlier one stays registered.
        if (!(context instanceof Application) || context == application) return;
        application = (Application) context;
        activities.clear();
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new ActivityCallback() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the step from 0 to 1 signals foreground. E.g. starting a second activity
                // while one is visible makes the count 2 and notifies nobody.
                if (++startedCount == 1) {
                    // A copy is iterated so a listener can add listeners during the call without a
                    // ConcurrentModificationException.
                    for (ActivityListener listener : new ArrayList<>(listeners)) {
                        listener.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Remove-then-add moves an activity already tracked to the top. An activity
                // created before registration joins the list here, on its first resume.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Activities started before registration are not counted, so the count stays >= 0.
                if (startedCount > 0 && --startedCount == 0) {
                    for (ActivityListener listener : new ArrayList<>(listeners)) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static Activity getTopActivity() {
        // Null when nothing is tracked, e.g. before init or after every activity is destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The activity the context is or wraps, or null.
     */
    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers, so a themed wrapper around an activity still yields that
        // activity. An Application or a plain Context ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isForeground() {
        // Stays false until an activity starts after init, even if one was already visible when
        // the callback was registered.
        return startedCount > 0;
    }

    public static void finishAllActivities() {
        // A copy is iterated because the destroy callback removes entries from the same list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public static void addActivityListener(ActivityListener listener) {
        // Nothing here removes listeners and duplicates are kept, so a listener added twice is
        // notified twice.
        listeners.add(listener);
    }

    public static void registerCallback(ActivityCallback callback) {
        // Lets other code receive lifecycle events directly; a call made before init is dropped.
        if (application != null) application.registerActivityLifecycleCallbacks(callback);
    }

    public static void unregisterCallback(ActivityCallback callback) {
        if (application != null) application.unregisterActivityLifecycleCallbacks(callback);
    }

    public interface ActivityListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    /**
     * Lifecycle callbacks with empty bodies, to override only the events needed.
     */
    public static class ActivityCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
