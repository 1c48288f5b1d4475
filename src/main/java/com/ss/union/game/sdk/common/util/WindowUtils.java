package com.ss.union.game.sdk.common.util;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

// TEMP helper for issue 4 (the real one is issue 3's).
public class WindowUtils {
    private static Window getWindow(DialogFragment fragment) {
        return fragment == null || fragment.getDialog() == null ? null : fragment.getDialog().getWindow();
    }

    public static void adjustWindow(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void showStatusBar(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStatusBar(DialogFragment fragment) {
        Window window = getWindow(fragment);
        if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setStatusBarColor(DialogFragment fragment, String color) {
    }

    public static void setStatusBarDarkMode(DialogFragment fragment, boolean darkMode) {
    }

    public static int getStatusBarHeight() {
        return 0;
    }
}
