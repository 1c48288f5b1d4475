/*
 * FrameLayout used as a floating window's root that turns drags into TouchProxy events while taps
 * still reach its children. With sliding enabled it saves the raw down position and a copy of the
 * DOWN event, intercepts once a MOVE strays more than 8 dp on either axis, and then hands the
 * saved DOWN and the following events to the proxy so the proxy sees the gesture from its start.
 * Configuration changes are passed on to registered listeners.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.DensityUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class NoScrollFrameLayout extends FrameLayout {

    private boolean slideEnabled = true;
    /**
     * Notified in the order they were added; the same listener added twice is notified twice.
     */
    private List<ConfigurationListener> listeners = new ArrayList<ConfigurationListener>();
    private TouchProxy touchProxy;
    private int downX;
    private int downY;
    /**
     * Copy of the latest DOWN, owned here and recycled when replayed or when the gesture ends;
     * null when none is waiting.
     */
    private MotionEvent downEvent;

    public NoScrollFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(ConfigurationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigurationListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ConfigurationListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                // A copy is kept because the system may reuse the original event after dispatch.
                downEvent = MotionEvent.obtain(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                // At a density of 3 the threshold is 24 px, so smaller jitter still reaches
                // children as a tap.
                if (Math.abs(moveX - downX) > DensityUtils.dp2px(8) || Math.abs(moveY - downY) > DensityUtils.dp2px(8)) {
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = null;
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Returns true so the rest of the gesture comes here, and a touch proxy must be set whenever
     * sliding is enabled. The saved DOWN is passed to the proxy once, ahead of the first event
     * this method gets, and then released.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slideEnabled) {
            if (downEvent != null) {
                touchProxy.handleTouchEvent(this, downEvent);
                downEvent.recycle();
                downEvent = null;
            }
            touchProxy.handleTouchEvent(this, event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * @param slideEnabled 如果设置为false ,FloatView将不能被拖动
     */
    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setTouchProxy(TouchProxy touchProxy) {
        this.touchProxy = touchProxy;
    }
}
