package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

// TEMP helper for issue 4 (the real one is issue 3's): top activity, foreground state, listeners.
public class ActivityTracker {
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<ActivityListener> listeners = new ArrayList<>();
    private static int started;
    private static Application registered;

    public interface ActivityListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    static void register(Application app) {
        if (registered == app) return;
        registered = app;
        activities.clear();
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activities.remove(a); activities.add(a); }
            public void onActivityStarted(Activity a) { started++; }
            public void onActivityResumed(Activity a) {
                activities.remove(a);
                activities.add(a);
                for (ActivityListener l : new ArrayList<>(listeners)) l.onForeground(a);
            }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) {
                if (--started <= 0) {
                    started = 0;
                    for (ActivityListener l : new ArrayList<>(listeners)) l.onBackground();
                }
            }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { activities.remove(a); }
        });
    }

    public static Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        return context instanceof Activity ? (Activity) context : getTopActivity();
    }

    public static boolean isForeground() {
        return started > 0;
    }

    public static void addActivityListener(ActivityListener listener) {
        listeners.add(listener);
    }
}
