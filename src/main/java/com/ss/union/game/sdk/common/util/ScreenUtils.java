package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getNavigationBarHeight() {
        // Returns 0 when there is no context or the system has no such dimension.
        return getSystemDimension("navigation_bar_height");
    }

    /**
     * A dimension of the system's own resources, such as the status or navigation bar height,
     * in pixels; 0 when there is no context or no such dimension.
     */
    static int getSystemDimension(String name) {
        Context context = ContextProvider.getContext();
        if (context == null) return 0;
        // The "android" package makes this look in the framework's resources rather than the
        // app's.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
