/*
 * Shows a dialog with an exit button and an update button. show creates the fragment through
 * newInstance, which stores the close callback, and hands it to DialogBuilder. The layout and both
 * buttons are looked up by resource name strings. initView stores the buttons and initListener
 * attaches handlers to them, so initListener relies on initView having run first. Both handlers
 * log and report an upgradepopup click event; only exit closes the dialog.
 */
package com.ss.union.game.sdk.v.core.updateVTips.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltaren.buyoutsdk.utils.SdkConfig;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.LinkUtils;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.base.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class VAppNotSupportTipsFragment extends BaseFragment<VAppNotSupportTipsFragment.OnItemClick, BasePresenter> {
    private static final String TAG = "VAppNotSupportTipsFragment";
    private TextView exitButton;
    private TextView updateButton;

    public interface OnItemClick {
        void close();
    }

    public static void show(OnItemClick onItemClick) {
        new DialogBuilder(newInstance(onItemClick)).show();
    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_vapp_not_support_tips";
    }

    @Override
    protected boolean initArgument(Bundle argument) {
        return true;
    }

    @Override
    protected void initView() {
        exitButton = findViewById("v_fragment_vapp_not_support_tips_exit");
        updateButton = findViewById("v_fragment_vapp_not_support_tips_update");
    }

    @Override
    protected void initListener() {
        // Exit reports cancel, notifies the callback if one was set, then calls back(), so the
        // owner is told before the dialog goes away.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "click close app");
                reportClick("cancel");
                if (getCallback() != null) {
                    getCallback().close();
                }
                back();
            }
        });
        // Update reports confirm and opens the URL from SdkConfig, but leaves the dialog open and
        // never calls the callback.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "go to update v app");
                reportClick("confirm");
                LinkUtils.open(SdkConfig.getInstance().getUpdateUrl());
            }
        });
    }

    /**
     * Each click sends the event mmy_sdk_upgradepopup with a single extra, upgradepopup_click, set
     * to cancel or confirm.
     */
    private void reportClick(String clickType) {
        Map<String, String> extra = new HashMap<>();
        extra.put("upgradepopup_click", clickType);
        EventReporter.report("mmy_sdk_upgradepopup", extra);
    }

    private void exitApp() {
        try {
            AppUtils.prepareExit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Attaches the callback directly with setCallback. No Bundle arguments are set, and
     * initArgument accepts any bundle by returning true.
     */
    public static VAppNotSupportTipsFragment newInstance(OnItemClick onItemClick) {
        VAppNotSupportTipsFragment fragment = new VAppNotSupportTipsFragment();
        fragment.setCallback(onItemClick);
        return fragment;
    }
}
