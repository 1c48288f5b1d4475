package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.core.valueAdded.callback.IDeeplinkInnerCallback;

/**
 * The value-added service a game gets from VGameCore.getAddedService().
 */
public interface IValueAddedService {

    /**
     * Receives the deeplinks that the SDK's web pages send on to the game.
     */
    void registerDeeplinkInnerCallback(IDeeplinkInnerCallback callback);

    /**
     * Opens the url in the SDK's browser page.
     */
    void startBrowser(String url);
}
