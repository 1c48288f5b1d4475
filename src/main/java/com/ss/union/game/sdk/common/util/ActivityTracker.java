package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.content.Context;

// TEMP: signatures only, so issue 3b's AppUtils and KeyboardUtils compile; the real one is issue 3a's.
public class ActivityTracker {
    public static Activity getActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void finishAllActivities() {
    }
}
