/*
 * Shows toasts from any thread through a lazily created singleton. show runs showToast directly on
 * the main looper thread and otherwise posts it through ThreadUtils. Each display cancels the
 * previous Toast held in the shared field and builds the view from a ToastConfig, inflating the
 * common layout when no view was supplied. It then applies gravity, offsets and duration. Any
 * exception while building or showing is swallowed, so the caller never learns that a toast
 * failed.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * toast工具类
 */
public class ToastHelper {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile ToastHelper instance;
    /**
     * Only reached through show, which routes to the main thread. It holds the most recent toast,
     * which is cancelled before the next one is created.
     */
    private Toast toast;

    private ToastHelper() {

    }

    private void showToast(final ToastConfig config) {
        if (config == null) return;
        // A null or empty message shows nothing, even when a custom view was given through
        // setView.
        if (TextUtils.isEmpty(config.message)) return;
        // Cancelling first means rapid calls replace the visible toast instead of queuing behind
        // it.
        cancelToast();
        try {
            inflateToastView(config);
            if (config.view == null) return;
            toast = new Toast(ContextProvider.getContext());
            toast.setView(config.view);
            toast.setGravity(config.gravity, config.xOffset, config.yOffset);
            toast.setDuration(config.duration);
            toast.show();
        } catch (Throwable t) {
        }
    }

    private void inflateToastView(ToastConfig config) {
        // A view given through setView is used as is, and the message is not written into it.
        if (config.view != null) return;
        // The inflated view is stored back in the config. Showing the same ToastConfig again
        // reuses that view, and a message changed in between is not written into it.
        config.view = View.inflate(ContextProvider.getContext(),
                ResUtils.getLayoutId("lg_toast_common"), null);
        TextView content = config.view.findViewById(ResUtils.getViewId("lg_toast_common_content"));
        content.setText(config.message);
    }

    private void cancelToast() {
        try {
            if (toast != null) toast.cancel();
        } catch (Throwable e) {
            //ignore
        }
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    public void show(final ToastConfig config) {
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isMainThread) {
            showToast(config);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(config);
                }
            });
        }
    }

    public void showText(String message) {
        show(new ToastConfig().setMessage(message));
    }

    public void showTextByKey(String key) {
        // The key is resolved with ResUtils.getString; if the result is empty, showToast drops it.
        showText(ResUtils.getString(key));
    }

    public static class ToastConfig {

        private View view;
        private String message;
        private int gravity;
        private int xOffset;
        private int yOffset;
        private int duration;

        public ToastConfig() {
            // Defaults: centered, no offset, short duration.
            gravity = Gravity.CENTER;
            xOffset = 0;
            yOffset = 0;
            duration = Toast.LENGTH_SHORT;
        }

        public ToastConfig setDuration(int duration) {
            // Any value other than LENGTH_SHORT or LENGTH_LONG is ignored, and the previous
            // duration is kept.
            if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) this.duration = duration;
            return this;
        }

        public ToastConfig setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastConfig setMessage(String message) {
            this.message = message;
            return this;
        }

        public ToastConfig setView(View view) {
            this.view = view;
            return this;
        }

        public ToastConfig setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public ToastConfig setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }
    }

}
