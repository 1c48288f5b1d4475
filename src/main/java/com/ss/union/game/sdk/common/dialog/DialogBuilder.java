/*
 * Collects a root fragment and a Bundle of dialog options through chained setters, then hands
 * itself to a single process-wide queue. The queue wraps the fragment in a MainDialog on the
 * current top activity. If there is no top activity, or showing throws while the app is in the
 * background, the builder is parked in a pending list. Parked builders are retried when the
 * activity tracker reports a foreground activity or when a shown dialog is dismissed.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗创建
 */
public class DialogBuilder {

    private BaseFragment fragment;
    /**
     * Every setter writes into this one Bundle, which showDialog passes to
     * MainDialog.setArguments; a later write to the same key replaces the earlier one.
     */
    private Bundle args = new Bundle();

    public DialogBuilder(BaseFragment fragment) {
        this.fragment = fragment;
        // The status bar is shown by default; only hideStatusBar sets this key to false.
        args.putBoolean(MainDialog.STATUS_BAR_STATUS_KEY, true);
    }

    /**
     * If this is never called, the cancelable key is simply absent from the arguments.
     */
    public DialogBuilder setCancelable(boolean cancelable) {
        return putBoolean(MainDialog.CANCELABLE_KEY, cancelable);
    }
    
    /**
     * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE 窗口自动调整大小
     * @return this
     */
    public DialogBuilder setAdjustResize() {
        return setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN 窗口自动移动位置，以使焦点可见
     * @return this
     */
    public DialogBuilder setAdjustPan() {
        return setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * A null animation is ignored and keeps any value set earlier.
     */
    public DialogBuilder setFlowAnimation(FlowAnimation flowAnimation) {
        if (flowAnimation != null) {
            args.putInt(MainDialog.FLOW_ANIMATION_KEY, flowAnimation.value);
        }
        return this;
    }

    /**
     * putAll overwrites keys that already exist, including the status-bar default, so the order of
     * calls decides which value wins.
     */
    public DialogBuilder addArguments(Bundle args) {
        if (args != null) {
            this.args.putAll(args);
        }
        return this;
    }

    public DialogBuilder putInt(String key, int value) {
        this.args.putInt(key, value);
        return this;
    }

    public DialogBuilder putBundle(String key, Bundle value) {
        this.args.putBundle(key, value);
        return this;
    }

    public DialogBuilder putParcelable(String key, Parcelable value) {
        this.args.putParcelable(key, value);
        return this;
    }

    public DialogBuilder putString(String key, String value) {
        this.args.putString(key, value);
        return this;
    }

    public DialogBuilder putParcelableArrayList(String key, ArrayList<Parcelable> value) {
        this.args.putParcelableArrayList(key, value);
        return this;
    }

    public DialogBuilder putBoolean(String key, boolean value) {
        this.args.putBoolean(key, value);
        return this;
    }

    public DialogBuilder putStringArray(String key, String[] value) {
        this.args.putStringArray(key, value);
        return this;
    }

    /**
     * 设置一次性全屏显示
     */
    public DialogBuilder hideStatusBar() {
        this.args.putBoolean(MainDialog.STATUS_BAR_STATUS_KEY, false);
        return this;
    }

    /**
     * 设置windowSoftInputMode的样式
     *
     * @param mode WindowManager.LayoutParams 中的 SOFT_INPUT_* 值
     * @return this
     */
    public DialogBuilder setSoftInputMode(int mode) {
        // setAdjustResize and setAdjustPan both write this key, so only the last of them takes
        // effect.
        this.args.putInt(MainDialog.WINDOW_SOFT_INPUT_MODE_KEY, mode);
        return this;
    }

    /**
     * 设置背景透明
     */
    public DialogBuilder setTransparentBackground() {
        this.args.putBoolean(MainDialog.TRANSPARENT_BACKGROUND_KEY, true);
        return this;
    }

    /**
     * The dialog may be shown now or deferred until an activity becomes available.
     */
    public void show() {
        DialogQueue.instance.showDialog(this);
    }

    /**
     * Singleton queue that serialises showing so that each dismissed dialog can pull in the next
     * pending one.
     */
    static class DialogQueue {

        // 单例
        static DialogQueue instance = new DialogQueue();

        /**
         * Used as a stack: showNext removes from the end, so the builder queued last is shown
         * first.
         */
        final List<DialogBuilder> pending = new ArrayList<>();

        private DialogQueue() {
            // Registered once, because the queue has a single instance.
            ActivityTracker.addActivityListener(new ActivityTracker.ActivityListener() {
                @Override
                public void onForeground(Activity activity) {
                    showNext();
                }

                @Override
                public void onBackground() {
                    
                }
            });
        }

        /**
         * Shows at most one pending builder per call, and the dismiss listener continues the
         * chain. Example: with no activity, A and then B are queued; on foreground B is shown, and
         * dismissing B shows A.
         */
        private void showNext() {
            Logger.log("scheduleShowDialog isEmpty: " + pending.isEmpty());
            if (!pending.isEmpty()) {
                showDialog(pending.remove(pending.size() - 1));
            }
        }

        private void showDialog(DialogBuilder builder) {
            try {
                Activity activity = ActivityTracker.getTopActivity();
                if (activity != null) {
                    Logger.log("dialog try show：" + builder.fragment.getClass().getSimpleName());
                    MainDialog dialog = new MainDialog();
                    dialog.setRootFragment(builder.fragment);
                    dialog.setArguments(builder.args);
                    dialog.show(activity.getFragmentManager(), "lg_dialog");
                    // Dismissing this dialog pulls the next pending builder, if any.
                    dialog.addDismissListener(new BaseDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showNext();
                        }
                    });
                } else {
                    // Without a top activity, nothing is shown and the builder waits for the next
                    // foreground event.
                    Logger.log("dialog show but activity is null");
                    // 没有可用的Activity时加入队列，Activity可用时再继续显示
                    pending.add(builder);
                }

            }catch (Throwable t) {
                // In the foreground, a failed show is only logged and the builder is dropped
                // rather than requeued.
                if (!ActivityTracker.isForeground()) {
                    Logger.log("dialog show exception appIsForeground = false");
                    pending.add(builder);
                } else {
                    Logger.log("dialog show exception appIsForeground = true");
                }
            }
        }


    }


    /**
     * The int value, not the ordinal, is what setFlowAnimation stores under FLOW_ANIMATION_KEY.
     */
    public enum FlowAnimation {
        DEFAULT(0),
        TOP(1),
        LEFT(2),
        RIGHT(3),
        BOTTOM(4),
        NONE(5);

        public int value;

         FlowAnimation(int value) {
            this.value = value;
        }
    }
}
