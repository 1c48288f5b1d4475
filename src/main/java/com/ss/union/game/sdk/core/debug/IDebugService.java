package com.ss.union.game.sdk.core.debug;

/**
 * Debug tools a game gets from VGameCore.getDebugService().
 */
public interface IDebugService {

    /**
     * Shows the versions of the SDK and of the SDKs bundled with it.
     */
    void showSdkVersion();
}
