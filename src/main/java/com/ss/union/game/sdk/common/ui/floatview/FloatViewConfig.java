package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;

/**
 * What FloatViewManager.show needs: the activity to float over and the view class to create.
 */
public class FloatViewConfig {
    public Activity activity;
    public Class<? extends BaseFloatView> viewClass;
    /**
     * Initial window position; x and y stay 0 unless a setter is called.
     */
    public int x;
    public int y;

    public FloatViewConfig(Activity activity, Class<? extends BaseFloatView> viewClass) {
        this.activity = activity;
        this.viewClass = viewClass;
    }

    /**
     * Setters return this, so calls can be chained after the constructor.
     */
    public FloatViewConfig setX(int x) {
        this.x = x;
        return this;
    }

    public FloatViewConfig setY(int y) {
        this.y = y;
        return this;
    }
}
