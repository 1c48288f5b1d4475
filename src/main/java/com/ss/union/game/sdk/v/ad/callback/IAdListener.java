package com.ss.union.game.sdk.v.ad.callback;

/**
 * Result of a reward or full-screen ad: grant the reward only in onSuccess.
 */
public interface IAdListener {
    /**
     * No reward on any error, whatever the code.
     */
    void onError(int code, String msg);

    void onSuccess(int rewardType);
}
