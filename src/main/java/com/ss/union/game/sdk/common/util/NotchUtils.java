package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowManager;

public class NotchUtils {
    private NotchUtils() {
    }

    public static boolean hasNotch(Activity activity) {
        // Below API 29 this always answers false.
        return getCutout(activity) != null;
    }

    /**
     * The deepest inset of the display cutout, on whichever edge it sits, so that it also covers
     * a notch at the side in landscape; 0 without a cutout.
     */
    public static int getNotchHeight() {
        DisplayCutout cutout = getCutout(ContextProvider.getContext());
        if (cutout == null) return 0;
        // For example, a cutout with top inset 0, left 88 and right 0 in landscape gives 88.
        return Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private static DisplayCutout getCutout(Context context) {
        // The display reports its cutout from API 29.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return null;
        // getCutout answers null when the default display has no cutout.
        return windowManager.getDefaultDisplay().getCutout();
    }
}
