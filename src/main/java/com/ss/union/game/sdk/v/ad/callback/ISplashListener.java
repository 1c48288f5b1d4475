package com.ss.union.game.sdk.v.ad.callback;

/**
 * Events of the splash ad; onJumpGamePage always comes last, and the game then goes to its main
 * screen.
 */
public interface ISplashListener {
    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onAdSkip();

    void onAdShowFail(int code, String msg);

    /**
     * Follows every other event, including a failure or a skip.
     */
    void onJumpGamePage();
}
