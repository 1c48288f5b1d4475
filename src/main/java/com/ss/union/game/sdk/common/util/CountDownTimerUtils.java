package com.ss.union.game.sdk.common.util;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public class CountDownTimerUtils {
    private CountDownTimerUtils() {
    }

    public interface Callback {
        /**
         * remaining is in the unit given to countDown, rounded up, so a 5 second count gives
         * 5, 4, 3, 2, 1.
         */
        void onTick(long remaining);

        void onFinish();
    }

    /**
     * A timer of total units that ticks every interval units on the thread that starts it; the
     * caller calls start().
     */
    public static CountDownTimer countDown(long total, long interval, final TimeUnit unit, final Callback callback) {
        final long unitMillis = unit.toMillis(1);
        // Both lengths go to the timer in milliseconds. For example, countDown(5, 1, SECONDS, cb)
        // is a 5000 ms timer that ticks every 1000 ms.
        return new CountDownTimer(unit.toMillis(total), unit.toMillis(interval)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ceiling division: 4200 ms left with a 1000 ms unit gives (4200 + 999) / 1000 =
                // 5.
                callback.onTick((millisUntilFinished + unitMillis - 1) / unitMillis);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }
}
