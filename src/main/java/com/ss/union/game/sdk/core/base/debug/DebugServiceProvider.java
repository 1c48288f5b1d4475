/*
 * Eagerly built singleton implementing IDebugService; its one action opens the SDK-version page
 * through SdkVersionFragment.show().
 */
package com.ss.union.game.sdk.core.base.debug;

import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.debug.IDebugService;

/**
 * The debug service: shows the SDK-version page.
 */
public class DebugServiceProvider implements IDebugService {

    private static final DebugServiceProvider INSTANCE = new DebugServiceProvider();

    public static DebugServiceProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Private so the instance from getInstance is the only one.
     */
    private DebugServiceProvider() {
    }

    @Override
    public void showSdkVersion() {
        SdkVersionFragment.show();
    }
}
