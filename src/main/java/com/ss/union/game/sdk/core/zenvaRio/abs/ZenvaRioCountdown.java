/*
 * Runs a one-second countdown on the main thread and lets subclasses decide what happens when it
 * runs out. startCountdown sets the number of ticks and posts a Runnable to a main-looper Handler,
 * and that Runnable decrements the count and reposts itself. A listener registered in the
 * constructor keeps the foreground flag in step with ActivityTracker. The countdown only finishes
 * while the app is in the foreground, so in the background the count keeps falling below zero and
 * the finish happens on the first tick back in the foreground.
 */
package com.ss.union.game.sdk.core.zenvaRio.abs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.zenvario.ZenvaRioTracker;

import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.logger.Logger;

public abstract class ZenvaRioCountdown {

    private static final String TAG = "ZenvaRio";

    private int remainingTime;
    /**
     * Delay between ticks in milliseconds, so remainingTime counts seconds at this value.
     */
    private int intervalMillis = 1000;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrement comes before the check: with startCountdown(2), the first tick leaves 1
            // and reposts, and the second tick leaves 0 and finishes about two seconds after the
            // start.
            remainingTime--;

            // 只有在前台且倒计时结束时才触发，后台时继续递减
            if (foreground && remainingTime <= 0) {
                onCountdownFinished();
                ZenvaRioTracker.reportInformCp();
                // stopAllCountdown clears every message on this handler, and the return keeps this
                // run from posting itself again.
                stopAllCountdown();
                return;
            }

            handler.postDelayed(this, intervalMillis);
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read once at construction; after that only the listener below updates it.
     */
    private boolean foreground = ActivityTracker.isForeground();

    public ZenvaRioCountdown() {
        // Each instance registers its own listener so its foreground flag follows the app state
        // while the countdown runs.
        ActivityTracker.addActivityListener(new ActivityTracker.ActivityListener() {
            @Override
            public void onForeground(Activity activity) {
                foreground = true;
            }

            @Override
            public void onBackground() {
                foreground = false;
            }
        });
    }

    private void cancelCountdown() {
        handler.removeCallbacks(countdownTask);
    }

    private void postCountdown(Runnable countdownTask, long countdownTime) {
        if (countdownTask == null) {
            return;
        }
        if (countdownTime <= 0) {
            handler.post(countdownTask);
        } else {
            handler.postDelayed(countdownTask, countdownTime);
        }
    }

    protected void startCountdown(int time) {
        Logger.log(TAG, "startZenvaRio time = " + time);

        this.remainingTime = time;
        // Removing any pending tick first keeps a restart from running two chains that would each
        // decrement once per second.
        cancelCountdown();
        handler.postDelayed(countdownTask, intervalMillis);
    }

    public void stopAllCountdown() {
        // A null token removes every callback and message on this handler, not only countdownTask.
        this.handler.removeCallbacksAndMessages(null);
        Logger.log(TAG, "stopAllZenvaRioCountdown " + this.getClass().getSimpleName());
    }

    protected abstract void onCountdownFinished();

    public abstract void startZenvaRio();
}
