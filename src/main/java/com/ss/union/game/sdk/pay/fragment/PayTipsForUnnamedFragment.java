/*
 * Shows a modal prompt that stops payment until the user completes real-name verification, and
 * reports each user choice to the caller's PayTipsForUnnamedCallback. The close and cancel buttons
 * both end with onCancel and close the dialog, and they differ only in what they report. The go
 * button moves to RealNameFragment with TYPE_109, whose success is passed on as onSuccess and
 * whose failure is passed on as onCancel. show builds a non-cancelable dialog, and onBackPressed
 * consumes the back key, so one of the buttons is the only way out.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;

import report.PayReporter;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;

public class PayTipsForUnnamedFragment extends BaseFragment<PayTipsForUnnamedCallback, Presenter> {

    View cancelView;
    View closeView;
    View goView;

    @Override
    protected String getLayoutId() {
        return "lg_pay_tips_for_unnamed";
    }

    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        // There are no arguments to read, so the fragment always initialises.
        return true;
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(v -> {
            dismissWithCancel();
            PayReporter.reportTipsCloseClick();
        });
        cancelView.setOnClickListener(v -> {
            dismissWithCancel();
            PayReporter.reportTipsCancelClick();
        });
        goView.setOnClickListener(v -> goRealName());
    }

    @Override
    protected void initView() {
        cancelView = findViewById("lg_pay_tips_for_unnamed_cancel");
        closeView = findViewById("lg_pay_tips_for_unnamed_close");
        goView = findViewById("lg_pay_tips_for_unnamed_go");
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean onBackPressed() {
        // Consuming the back key keeps the prompt open until the user picks a button.
        return true;
    }

    /**
     * The callback is told before the dialog closes; a missing callback just closes it.
     */
    private void dismissWithCancel() {
        if (getCallback() != null) {
            getCallback().onCancel();
        }
        close();
    }

    private void goRealName() {
        PayReporter.reportGoRealNameClick();
        // Navigation replaces this prompt with the real-name form, so the user's answer reaches
        // the caller through the callback below rather than through this fragment.
        navigation(RealNameFragment.newInstance(RealNameFragment.TYPE_109, true, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isCertified, boolean needPopup) {
                if (getCallback() != null) {
                    getCallback().onSuccess(isCertified, needPopup);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A verification failure is reported to the caller as a cancel, and the code and
                // message are dropped.
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        }));
        PayReporter.reportRealNameShow();
    }

    public static void show(PayTipsForUnnamedCallback callback) {
        new DialogBuilder(newInstance(callback)).setCancelable(false).show();
    }

    public static PayTipsForUnnamedFragment newInstance(PayTipsForUnnamedCallback callback) {
        PayTipsForUnnamedFragment fragment = new PayTipsForUnnamedFragment();
        fragment.setCallback(callback);
        return fragment;
    }

}
