package com.ss.union.game.sdk.common.callback;

/**
 * Told when a call fails, with its code and message.
 */
public interface IFailCallback {

    /**
     * Called only on failure; this interface has no success method.
     */
    void onFail(int code, String message);
}
