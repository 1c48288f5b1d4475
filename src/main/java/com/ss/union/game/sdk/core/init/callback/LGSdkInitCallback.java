package com.ss.union.game.sdk.core.init.callback;

/**
 * The game's callback for VGameCore.init: the analytics ids on success, a code and message on
 * failure.
 */
public interface LGSdkInitCallback {
    void onInitSuccess(String did, String iid, String ssid, String userUniqueId);

    /**
     * No ids come on failure, only a code and a message.
     */
    void onInitFailed(int code, String message);
}
