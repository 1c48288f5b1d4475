package com.ss.union.game.sdk.core.base.account.uid;

/**
 * Told the device user id once it is read from the cache or fetched; null when none came back.
 */
public interface UidCallback {
    /**
     * uid is boxed so that null can stand for no id.
     */
    void onResult(Long uid);
}
