package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

/**
 * The answer of the permission page: the permissions held and those still denied.
 */
public interface LGRequestPermissionCallback {
    /**
     * Both lists hold permission names as strings.
     */
    void onRequestPermissionResult(List<String> granted, List<String> denied);
}
