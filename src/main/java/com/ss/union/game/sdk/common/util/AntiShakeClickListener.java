package com.ss.union.game.sdk.common.util;

import android.view.View;

// TEMP helper for issue 4 (the real one is issue 3's).
public class AntiShakeClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onClick(v);
    }
}
