/*
 * Dialog shown when ad SDK init fails, with exit and retry views found by resource name.
 * newInstance attaches the Callback. Each click logs, reports "close" or "retry" through
 * AdReport.reportAdFail, dismisses with back() and invokes the callback. The order differs: exit
 * dismisses first and then calls exit(), while retry calls retry() first and then dismisses. In
 * AdService, retry() starts a new progress dialog and init while this fragment is still showing.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.Presenter;

import app.analytics.ad.AdReport;
import support.AdLog;

/**
 * 广告SDK初始化失败时的弹窗
 */

public class AdInitFailTipsFragment extends BaseFragment<AdInitFailTipsFragment.Callback, Presenter> {

    View exitView;
    View retryView;

    public static AdInitFailTipsFragment newInstance(Callback callback) {
        AdInitFailTipsFragment fragment = new AdInitFailTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Uses the views assigned in initView.
     */
    @Override
    protected void initListener() {
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log("AdInitFailTipsFragment close");
                AdReport.reportAdFail("close");
                back();
                // Without a callback the click still reports and dismisses.
                if (getCallback() != null) {
                    getCallback().exit();
                }
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log("AdInitFailTipsFragment retry init ad");
                AdReport.reportAdFail("retry");
                if (getCallback() != null) {
                    getCallback().retry();
                }
                back();
            }
        });
    }

    @Override
    protected void initView() {
        // Views are looked up by string name rather than by generated id.
        exitView = findViewById("v_fragment_ad_init_fail_tips_exit");
        retryView = findViewById("v_fragment_ad_init_fail_tips_retry");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_ad_init_fail_tips";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    /**
     * In AdService, retry reruns the whole init-and-show flow and exit reports the stored failure
     * code.
     */
    public interface Callback {
        void retry();

        void exit();
    }
}
