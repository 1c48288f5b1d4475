package com.ss.union.game.sdk.common.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Answers null for a missing inflater or an unresolved (0) layout id.
     */
    public static View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        if (inflater == null || layoutId == 0) return null;
        // When attachToParent is true, the view returned is the parent, not the inflated root.
        return inflater.inflate(layoutId, parent, attachToParent);
    }
}
