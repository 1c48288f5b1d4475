package com.ss.union.game.sdk.core.realName.callback;

/**
 * Result of a real-name query or verification.
 */
public interface LGRealNameCallback {
    void onFail(int code, String msg);

    /**
     * Both flags come only on success; a failure carries a code instead.
     */
    void onSuccess(boolean isRealNameValid, boolean isAdult);
}
