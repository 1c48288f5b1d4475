/*
 * Sits between a view's touch listener and a TouchProxyListener. Each event's raw screen point is
 * kept as the previous point, so a move reports the step since the event before it. A release or
 * cancel reports the final point, and the screen size is sampled on every press.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a drag's raw touch events into moves by the distance since the previous event. A press
 * that finds the screen size changed since the last press reports that first.
 */
public class TouchProxy {
    private final TouchProxyListener listener;
    private int lastX;
    private int lastY;
    private int screenWidth;
    private int screenHeight;

    public interface TouchProxyListener {
        void onTouchMove(int x, int y, int dx, int dy);

        void onTouchUp(int x, int y);

        void onScreenChanged(int screenWidth, int screenHeight);
    }

    public TouchProxy(TouchProxyListener listener) {
        this.listener = listener;
    }

    public boolean handleTouchEvent(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DisplayMetrics metrics = v.getResources().getDisplayMetrics();
                // The first press only records the size, because width is still 0, so nothing is
                // reported. E.g. after a rotation from 1080x1920 to 1920x1080, the next press
                // reports 1920x1080.
                if (screenWidth != 0 && (screenWidth != metrics.widthPixels || screenHeight != metrics.heightPixels)) {
                    listener.onScreenChanged(metrics.widthPixels, metrics.heightPixels);
                }
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMove(x, y, x - lastX, y - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchUp(x, y);
                break;
            default:
                break;
        }
        // Updating after the switch makes the next dx and dy relative to this event, a press
        // included, so the first move of a drag is measured from the press point.
        lastX = x;
        lastY = y;
        // Returns true for every action, so a caller that returns it from onTouch keeps getting
        // the rest of the gesture.
        return true;
    }
}
