package com.ss.union.game.sdk.common.ui.floatview;

/**
 * Keeps a float view's last window position; BaseFloatView sets it before snapping to an edge.
 */
public interface PositionListener {
    /**
     * Positions are the window's x and y as recorded before an edge snap.
     */
    void setPosX(int x);

    void setPosY(int y);

    int getPosX();

    int getPosY();
}
