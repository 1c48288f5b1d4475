package com.ss.union.game.sdk.common.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// TEMP helper for issue 4 (the real one is issue 3's).
public class ViewUtils {
    public static View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        if (inflater == null || layoutId == 0) return null;
        return inflater.inflate(layoutId, parent, attachToParent);
    }
}
