package com.ss.union.game.sdk.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous passed click is at least 500 ms old, so that a
 * double tap does not open a page twice.
 */
public class AntiShakeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime of 0 means no click has passed yet. For example, with clicks at 1000 and
        // 1400 ms only the first passes, and a click at 1500 ms passes again.
        if (listener == null || (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS)) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
