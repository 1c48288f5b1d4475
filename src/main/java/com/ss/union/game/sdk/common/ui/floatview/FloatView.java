package com.ss.union.game.sdk.common.ui.floatview;

/**
 * A shown float view as FloatViewManager and the activity lifecycle see it.
 */
public interface FloatView {
    /**
     * Mirrors the host activity's lifecycle; onPause is its counterpart.
     */
    void onResume();

    void onPause();

    void destroy();
}
