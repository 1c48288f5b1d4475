/*
 * Adjusts the window behind a DialogFragment's dialog: full-screen layout into the cutout, status
 * bar visibility, colour and icon shade. Every method fetches the window through getWindow and
 * returns silently when the fragment or its dialog is absent, so calls do nothing until the
 * fragment has created its dialog.
 */
package com.ss.union.game.sdk.common.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    private WindowUtils() {
    }

    private static Window getWindow(DialogFragment fragment) {
        if (fragment == null || fragment.getDialog() == null) return null;
        return fragment.getDialog().getWindow();
    }

    /**
     * The dialog's window fills the screen, the cutout area included, so that the pages lay out
     * the notch and status bar themselves.
     */
    public static void adjustWindow(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window == null) return;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // SHORT_EDGES, available from API 28, lets the window extend into a cutout on the
            // screen's short edges in both orientations.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    public static void showStatusBar(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStatusBar(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window == null) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * color is a Color.parseColor string such as "#00000000".
     */
    public static void setStatusBarColor(DialogFragment fragment, String color) {
        Window window = getWindow(fragment);
        if (window == null) return;
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The string is #RRGGBB or #AARRGGBB, so "#00000000" has alpha 0 and gives a fully
        // transparent bar; an unparsable string throws IllegalArgumentException.
        window.setStatusBarColor(Color.parseColor(color));
    }

    /**
     * Dark mode means dark status bar icons, for a light page behind them.
     */
    public static void setStatusBarDarkMode(DialogFragment fragment, boolean darkMode) {
        Window window = getWindow(fragment);
        if (window == null) return;
        View decorView = window.getDecorView();
        // Reading the flags first keeps the other system UI flags intact; only the light status
        // bar bit (0x2000) is set or cleared.
        int flags = decorView.getSystemUiVisibility();
        if (darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight() {
        return ScreenUtils.getSystemDimension("status_bar_height");
    }
}
