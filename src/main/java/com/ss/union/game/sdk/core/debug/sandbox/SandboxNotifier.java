/*
 * Shows the sandbox-environment warning dialog once a usable foreground Activity exists.
 * showSandboxWarning goes through showWarningDialog to runWhenActivityReady, which polls the top
 * Activity once a second. While there is no top Activity, or while the splash-effect screen is on
 * top, it keeps retrying with no limit. Once an Activity is ready, it builds the dialog parameters
 * and shows StandardFragmentDialog, passing the caller's listener for the user's response.
 */
package com.ss.union.game.sdk.core.debug.sandbox;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.ThreadUtils;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;

import dialog.DialogListener;
import params.DialogParams;

/**
 * 沙盒环境提示通知
 */
public class SandboxNotifier {

    /**
     * 显示沙盒环境警告提示
     */
    public static void showSandboxWarning(DialogListener listener) {
        showWarningDialog(listener);
    }

    /**
     * 回调接口，当Activity准备好后执行回调
     */
    private interface ActivityCallback {

        void onActivity(Activity activity);
    }

    /**
     * 等待Activity准备好后执行回调
     *
     * @param callback Activity准备好后的回调
     */
    private static void runWhenActivityReady(ActivityCallback callback) {
        // The top Activity comes from ActivityTracker. The splash check compares the class-name
        // text of that Activity.
        Activity activity = ActivityTracker.getTopActivity();
        // 检查Activity是否准备好
        if (activity == null || activity.getComponentName().getClassName().contains("com.ss.union.game.sdk.core.splashEffect")) {
            // Activity未准备好，1秒后重试
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each retry schedules itself again through the same check. An exception
                        // thrown in a retry is swallowed, which ends the polling with no dialog
                        // shown.
                        runWhenActivityReady(callback);
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }, 1000);
            return;
        }
        // Activity已准备好，执行回调
        callback.onActivity(activity);
    }

    /**
     * 显示警告对话框
     */
    private static void showWarningDialog(final DialogListener listener) {
        runWhenActivityReady(new ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                DialogParams dialogParams = new DialogParams();
                // The dialog has a title, a content line and a single confirm button, and the
                // listener receives the user's action.
                dialogParams.setTitle("沙盒环境").setContent("当前为沙盒环境，上线前请切换环境").setConfirmText("知道了");
                StandardFragmentDialog.show(dialogParams, listener);
            }
        });
    }
}
