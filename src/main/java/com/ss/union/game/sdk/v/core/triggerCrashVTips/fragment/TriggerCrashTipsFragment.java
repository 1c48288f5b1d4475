/*
 * Shows a debug dialog that counts down five seconds after the user confirms, then throws a
 * NullPointerException from the timer's finish callback to produce a test crash. Cancel closes the
 * dialog and calls TriggerCallback.onCancel. showTipsDialog also calls onCancel when the dialog
 * cannot be shown. Each tick disables the buttons and replays a fade-and-scale animation on the
 * countdown banner.
 */
package com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.CountDownTimerUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;

import java.util.concurrent.TimeUnit;

public class TriggerCrashTipsFragment extends BaseFragment<TriggerCrashTipsFragment.TriggerCallback, BasePresenter> {

    private static final String TAG = "TriggerCrashTipsFragment";

    private TextView cancelButton;
    private TextView okButton;
    private TextView countdownText;
    private View countdownContainer;

    public static void showTipsDialog(TriggerCallback callback) {
        // A failure to build or show the dialog is reported to the caller the same way as a user
        // cancel.
        try {
            new DialogBuilder(createFragment(callback)).show();
        } catch (Throwable e) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public static TriggerCrashTipsFragment createFragment(TriggerCallback callback) {
        TriggerCrashTipsFragment fragment = new TriggerCrashTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_trigger_crash_tips";
    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "click cancel");
                back();
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        Logger.log(TAG, "click ok");
        // Arguments: a total of 5 and a tick interval of 1, both in seconds.
        CountDownTimerUtils.countDown(5L, 1L, TimeUnit.SECONDS, new CountDownTimerUtils.Callback() {
            @Override
            public void onFinish() {
                // The buttons and banner are restored before the throw, because the throw ends
                // onFinish and nothing after it would run.
                setButtonsEnabled(true);
                countdownContainer.setVisibility(View.GONE);

                throw new NullPointerException("test crash");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling ok on every tick stops a second overlapping countdown from starting.
                // showCountdown also disables both buttons.
                okButton.setEnabled(false);
                showCountdown(millisUntilFinished);
            }
        }).start();
    }

    /**
     * 显示倒计时
     */
    private void showCountdown(long timeInSeconds) {
        setButtonsEnabled(false);
        countdownContainer.setVisibility(View.VISIBLE);
        // The tick value is shown as given. Example: 3 produces "3s后触发崩溃".
        countdownText.setText(timeInSeconds + "s" + "后触发崩溃");

        // The banner goes from transparent at 30% scale to full size over 350 ms. This restarts on
        // every tick, so the banner pops once per tick.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(countdownContainer, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(countdownContainer, "scaleX", 0.3f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(countdownContainer, "scaleY", 0.3f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alpha).with(scaleX).with(scaleY);
        animatorSet.setDuration(350);
        animatorSet.start();
    }

    private void setButtonsEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);

    }

    @Override
    protected void initView() {
        // initListener dereferences okButton and cancelButton, so these lookups by resource name
        // must run before it.
        countdownContainer = findViewById("lg_trigger_crash_toast_container");
        countdownText = findViewById("lg_trigger_crash_toast_text");
        okButton = findViewById("v_fragment_trigger_crash_tips_ok");
        cancelButton = findViewById("v_fragment_trigger_crash_tips_cancel");
    }

    @Override
    protected void loadData() {


    }

    @Override
    protected void initData() {

    }

    public interface TriggerCallback {
        void onCancel();
    }
}
