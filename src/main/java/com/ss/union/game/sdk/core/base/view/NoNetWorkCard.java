/*
 * A card for the no-network state. It inflates lg_common_no_network, finds the retry view in
 * initView, and lets callers attach an anti-shake click listener to it. Each time the card is made
 * visible it shows a network-error toast, except the first time.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

@Keep
public class NoNetWorkCard extends CardView {
    /**
     * Null until initView runs, so listenRetryClick needs initView to have run first.
     */
    private View mBtnRetry;
    private boolean showToast = true;
    /**
     * Cleared on the first VISIBLE call, which is why that first call shows no toast.
     */
    private boolean isFirstToast = true;

    public NoNetWorkCard(@NonNull Context context) {
        this(context, null);
    }

    public NoNetWorkCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetWorkCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_common_no_network";
    }

    private void toastNetworkError() {
        ToastHelper.getInstance()
                .showText(ResUtils.getString("lg_common_toast_network_error"));
    }

    @Override
    public void initView() {
        super.initView();
        mBtnRetry = findViewById(ResUtils.getViewId("lg_tv_retry"));
    }

    public void listenRetryClick(View.OnClickListener listener) {
        mBtnRetry.setOnClickListener(antiShake(listener));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // For example, the first setVisibility(VISIBLE) shows nothing and clears the flag, and
        // every later VISIBLE call shows the toast. GONE and INVISIBLE calls change neither flag.
        if (visibility == View.VISIBLE && showToast) {
            if (!isFirstToast) {
                toastNetworkError();
            }
            isFirstToast = false;
        }
    }
}
