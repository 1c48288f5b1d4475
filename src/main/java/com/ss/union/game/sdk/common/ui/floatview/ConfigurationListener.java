/*
 * Callback through which a float view learns of a device configuration change, such as a rotation.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
