/*
 * Shows a dialog that tries to reach the companion app's service and reports the outcome through
 * OnItemClick. On load it first tries a plain bind. If that fails it calls bindOrLaunch, which may
 * start the companion activity, and keeps showing the loading state. On the next onResume, after
 * the user comes back, it rechecks the binding once. It then either reports success or reveals the
 * container with a toast asking the user to allow the launch. If neither binding nor launching
 * works, it closes and asks the callback to prompt an update.
 */
package com.ss.union.game.sdk.v.core.keepalive.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveLog;

/**
 * 启动 v app 失败
 */
public class TryStartVFragment extends BaseFragment<TryStartVFragment.OnItemClick, BasePresenter> {
    View containerView;
    View closeView;
    View okView;

    /**
     * firstResume skips the onResume of the initial display. tryBindResult true means bindOrLaunch
     * succeeded and a binding check is pending for the next resume.
     */
    private boolean firstResume = true;
    private boolean tryBindResult = false;

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_try_start_v";
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeepAliveLog.log("StartVFailTipsFragment close");
                back();
                if (getCallback() != null) {
                    getCallback().close();
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryStart();
            }
        });
    }

    @Override
    protected void initView() {
        containerView = findViewById("v_fragment_start_v_fail_tips_container");
        closeView = findViewById("v_fragment_start_v_fail_tips_exit");
        okView = findViewById("v_fragment_start_v_fail_tips_ok");
    }

    @Override
    protected void loadData() {
        // A retry starts as soon as data loads, before the user taps anything.
        retryStart();
    }

    @Override
    protected void initData() {

    }

    /**
     * Three outcomes. A direct bind succeeds: the dialog closes and startVSuccess is called.
     * bindOrLaunch returns true: the loading state stays and the dialog waits for onResume. Both
     * fail: the dialog closes and remindUpdateVApp is called.
     */
    private void retryStart() {
        showLoading();
        KeepAliveLog.log("StartVFailTipsFragment restart v app");
        if (KeepAliveHelper.getInstance(ContextProvider.getContext()).tryBindService()) {
            KeepAliveLog.log("bind service success");
            hideLoading();
            back();
            if (getCallback() != null)
                getCallback().startVSuccess();

        } else {
            KeepAliveLog.log("bind service fail, start try bind");
            tryBindResult = KeepAliveHelper.getInstance(ContextProvider.getContext()).bindOrLaunch();
            KeepAliveLog.log("try bind result " + tryBindResult);
            // A true result waits for onResume rather than reporting success here, because it may
            // only mean the activity was started.
            if (!tryBindResult) {
                hideLoading();
                back();
                if (getCallback() != null)
                    getCallback().remindUpdateVApp();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        KeepAliveLog.log("StartVFailTipsFragment onResume");

        // The first resume comes from the dialog appearing, so there is no attempt to check yet.
        if (firstResume) {
            firstResume = false;
            return;
        }
        hideLoading();
        if (tryBindResult) {
            handleBindResult(KeepAliveHelper.getInstance(ContextProvider.getContext()).tryBindService());
            // Cleared after handling, so a later resume without a new attempt does not check
            // again.
            tryBindResult = false;
        }
    }

    private void handleBindResult(boolean result) {
        if (result) {
            back();
            if (getCallback() != null)
                getCallback().startVSuccess();
        } else {
            // Revealing the container lets the user retry with ok or leave with close.
            containerView.setVisibility(View.VISIBLE);
            ToastHelper.getInstance().showText("请您允许游戏启动摸摸鱼app");
        }
    }

    private static TryStartVFragment createFragment(OnItemClick callback) {
        TryStartVFragment fragment = new TryStartVFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public static void show(OnItemClick callback) {
        new DialogBuilder(createFragment(callback)).show();
    }

    public interface OnItemClick {
        void startVSuccess();

        void close();

        void remindUpdateVApp();
    }


}
