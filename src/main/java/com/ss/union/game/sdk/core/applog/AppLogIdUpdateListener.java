/*
 * Callback handed the did and iid values through onIdChanged.
 */
package com.ss.union.game.sdk.core.applog;

public interface AppLogIdUpdateListener {
    void onIdChanged(String did, String iid);
}
