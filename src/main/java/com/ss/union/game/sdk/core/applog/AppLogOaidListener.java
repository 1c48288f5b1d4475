/*
 * Callback that receives the oaid string through onOaidLoaded.
 */
package com.ss.union.game.sdk.core.applog;

public interface AppLogOaidListener {
    void onOaidLoaded(String oaid);
}
