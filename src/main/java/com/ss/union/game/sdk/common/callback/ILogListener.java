package com.ss.union.game.sdk.common.callback;

/**
 * Receives every line the Logger writes, on the main thread.
 */
public interface ILogListener {
    /**
     * Runs on the main thread, so slow work here delays the UI.
     */
    void log(String tag, String type, String msg);
}
