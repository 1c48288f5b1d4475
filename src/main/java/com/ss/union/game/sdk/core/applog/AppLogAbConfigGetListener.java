/*
 * Callback handed the abConfig string along with a changed flag.
 */
package com.ss.union.game.sdk.core.applog;

public interface AppLogAbConfigGetListener {
    void onRemoteAbConfigGet(boolean changed, String abConfig);
}
