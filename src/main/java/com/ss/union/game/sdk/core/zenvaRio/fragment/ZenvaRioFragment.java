/*
 * Shows a confirm-only dialog fragment for the teenager online-time limit and reports when the
 * window is shown. Its confirm button reports the click and builds a result with that limit's
 * error number and autoPopup set. It then dispatches the result through RealNameManagerImpl and
 * closes the dialog. onBackPressed returns true for every press.
 */
package com.ss.union.game.sdk.core.zenvaRio.fragment;

import android.os.Bundle;
import android.view.View;

import app.zenvario.ZenvaRioTracker;
import app.realname.stats.RealNameTracker;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.core.zenvaRio.bean.LGZenvaRioGlobalResult;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.RealNameManagerImpl;

public class ZenvaRioFragment extends BaseFragment {
    public static final int REQUEST_CODE_ANTI_ADDICTION = 201;
    private View confirmButton;

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_anti_addiction";
    }

    @Override
    protected void initData() {
        ZenvaRioTracker.reportWindowShow();
    }

    @Override
    protected void initListener() {
        // confirmButton is assigned in initView, so this code relies on initView running before
        // initListener.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZenvaRioTracker.reportClickConfirm();
                LGZenvaRioGlobalResult result = new LGZenvaRioGlobalResult();
                result.autoPopup = true;
                result.setErrno(LGZenvaRioGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED);
                // The result is dispatched before back() closes the dialog.
                RealNameManagerImpl.getInstance().dispatchZenvaRio(result);
                back();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        confirmButton = findViewById("confirm_btn");
        // The show is also reported to RealNameTracker as "minor_window", but only when a login
        // mode has been set.
        if (!ConfigManager.LoginConfig.isLoginModeUnset()) {
            RealNameTracker.reportShow("minor_window");
        }
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    /**
     * Each call builds a new fragment and hands it to DialogBuilder.
     */
    public static void show() {
        new DialogBuilder(new ZenvaRioFragment()).show();
    }
}
