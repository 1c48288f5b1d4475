/*
 * Shows a modal notice for a failed payment, using the "lg_pay_failed_tips_for_young" layout, that
 * the user can only dismiss. Both buttons run the same closeDialog path, which closes the dialog
 * and then calls onClose on the caller's callback. Instances are only made through show, which
 * builds a non-cancelable dialog.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;

public class PayTipsForYoungFragment extends BaseFragment<PayTipsForYoungCallback, Presenter> {

    private View closeView;
    private View goView;

    @Override
    protected String getLayoutId() {
        return "lg_pay_failed_tips_for_young";
    }

    @Override
    protected boolean initArgument(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void initListener() {
        // The two buttons differ only in the layout; both just dismiss the notice.
        closeView.setOnClickListener(v -> closeDialog());
        goView.setOnClickListener(v -> closeDialog());
    }

    @Override
    protected void initView() {
        closeView = findViewById("lg_pay_failed_tips_for_young_close");
        goView = findViewById("lg_pay_failed_tips_for_young_go");
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
    }

    private void closeDialog() {
        // The dialog is closed before the callback runs, so the caller can safely open the next
        // screen from onClose.
        back();
        if (getCallback() != null) {
            getCallback().onClose();
        }
    }

    public static void show(PayTipsForYoungCallback callback) {
        new DialogBuilder(newInstance(callback)).setCancelable(false).show();
    }

    private static PayTipsForYoungFragment newInstance(PayTipsForYoungCallback callback) {
        PayTipsForYoungFragment fragment = new PayTipsForYoungFragment();
        fragment.setCallback(callback);
        return fragment;
    }
}
