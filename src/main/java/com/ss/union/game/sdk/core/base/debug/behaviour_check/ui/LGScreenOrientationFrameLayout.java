/*
 * Frame layout that remembers the orientation it was created in and calls its listener only when a
 * configuration change carries a different orientation.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the check float view: tells its listener when the screen orientation changes.
 */
public class LGScreenOrientationFrameLayout extends FrameLayout {
    private ScreenOrientationListener listener;
    private int orientation;

    public LGScreenOrientationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seeds the cached value so the first change is compared against the real starting
        // orientation, not zero.
        orientation = context.getResources().getConfiguration().orientation;
    }

    public void setScreenOrientationListener(ScreenOrientationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other configuration changes, such as font scale, leave the orientation equal and notify
        // no one.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            // With no listener set, the cached orientation is still updated.
            if (listener != null) {
                listener.onScreenOrientationChanged(newConfig);
            }
        }
    }

    public interface ScreenOrientationListener {
        void onScreenOrientationChanged(Configuration newConfig);
    }
}
