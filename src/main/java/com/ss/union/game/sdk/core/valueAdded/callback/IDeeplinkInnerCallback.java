package com.ss.union.game.sdk.core.valueAdded.callback;

/**
 * Told of each deeplink a web page in the SDK's browser sends to the game.
 */
public interface IDeeplinkInnerCallback {

    /**
     * Called once for each deeplink a page sends.
     */
    void deeplinkFromInner(String deeplink);
}
