/*
 * Dialog that offers a choice between giving up a reward and watching another ad, with exit and
 * retry views found by resource name. newInstance attaches the Callback. Each click logs and
 * reports through AdReport.reportGiveUpReward, with "giveup" for exit or "nextad" for retry. It
 * then dismisses with back() before calling the callback, so the callback always runs after this
 * fragment has asked to close. With no callback set, a click still reports and dismisses.
 */
package com.ss.union.game.sdk.v.ad.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.mvp.Presenter;

import app.analytics.ad.AdReport;
import support.AdLog;

public class AdReplayTipsFragment extends BaseFragment<AdReplayTipsFragment.Callback, Presenter> {

    View exitView;
    View retryView;

    public static AdReplayTipsFragment newInstance(Callback callback) {
        AdReplayTipsFragment fragment = new AdReplayTipsFragment();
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
                AdLog.log("AdReplayTipsFragment close");
                AdReport.reportGiveUpReward("giveup");
                back();
                if (getCallback() != null) {
                    getCallback().exit();
                }
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.log("AdReplayTipsFragment retry init ad");
                AdReport.reportGiveUpReward("nextad");
                back();
                if (getCallback() != null) {
                    getCallback().retry();
                }
            }
        });

    }

    @Override
    protected void initView() {
        // View names must match those defined in the "v_fragment_ad_replay_tips" layout.
        exitView = findViewById("v_fragment_ad_replay_exit");
        retryView = findViewById("v_fragment_ad_replay_retry");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected String getLayoutId() {
        return "v_fragment_ad_replay_tips";
    }


    public interface Callback {
        void retry();

        void exit();
    }
}
