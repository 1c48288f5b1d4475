package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Loading dialog on the top activity.
 */
public class ProgressUtils {
    private ProgressUtils() {
    }

    /**
     * Returns null when there is no live top activity to show on.
     */
    public static ProgressDialog show() {
        Activity activity = ActivityTracker.getTopActivity();
        if (!ContextProvider.isValid(activity)) return null;
        // Indeterminate and not cancelable, so it stays up until dismiss() is called with it.
        return ProgressDialog.show(activity, null, null, true, false);
    }

    /**
     * Accepts null, which show() returns when no activity is live.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
