package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

// TEMP helper for issue 4 (the real one is issue 3's): a loading dialog on the top activity.
public class ProgressUtils {
    public static ProgressDialog show() {
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null) return null;
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
