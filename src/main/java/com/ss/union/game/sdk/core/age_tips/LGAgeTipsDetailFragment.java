/*
 * Displays the full age-tips text in a fragment. The text comes from the cached option store first
 * and from the server otherwise, with a retry card shown when fetching fails. The layout sets the
 * container's margins for the current orientation and resets them on each configuration change.
 * show() either pushes the fragment onto an existing fragment's navigation or opens it in a new
 * dialog. The scroll view and the no-network card are switched so that only one of them is visible
 * at a time.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.util.DensityUtils;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;

import callback.ResultCallback;

public class LGAgeTipsDetailFragment extends BaseFragment {

    private LinearLayout container;
    private ScrollView scrollView;
    private ImageView closeButton;
    private TextView contentText;
    private NoNetWorkCard noNetCard;

    /**
     * Also used as the retry action, so it first restores the content view to hide the error card
     * before loading starts.
     */
    private void loadFromServer() {
        showContent();
        showLoading();
        AgeTipsHttp.fetchAgeTips(new ResultCallback<String>() {
            @Override
            public void onResult(String value) {
                hideLoading();
                // An empty success value is treated like a failure and shows the retry card.
                if (TextUtils.isEmpty(value)) {
                    showEmptyState();
                } else {
                    showContent();
                    contentText.setText(value);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Any error, network or empty config alike, shows the same retry card.
                hideLoading();
                showEmptyState();
            }
        });

    }

    private void showEmptyState() {
        scrollView.setVisibility(View.GONE);
        noNetCard.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        noNetCard.setVisibility(View.GONE);
    }

    /**
     * In landscape the container gets 126dp left and right margins and 24dp top and bottom; in
     * portrait these values are swapped. Any other orientation leaves the existing layout params
     * unchanged.
     */
    private void adjustLayout(int orientation) {
        int horizontalMargin = DensityUtils.dp2px(24f);
        int verticalMargin = DensityUtils.dp2px(126f);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams noNetCardLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerLayoutParams.leftMargin = containerLayoutParams.rightMargin = verticalMargin;
            containerLayoutParams.topMargin = containerLayoutParams.bottomMargin = horizontalMargin;
            container.setLayoutParams(containerLayoutParams);
            // The scroll view keeps 24dp of bottom space in landscape and 54dp in portrait; the
            // no-network card gets a 55dp top margin only in portrait.
            scrollViewLayoutParams.bottomMargin = DensityUtils.dp2px(24f);
            scrollView.setLayoutParams(scrollViewLayoutParams);
            noNetCard.setLayoutParams(noNetCardLayoutParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            containerLayoutParams.leftMargin = containerLayoutParams.rightMargin = horizontalMargin;
            containerLayoutParams.topMargin = containerLayoutParams.bottomMargin = verticalMargin;
            container.setLayoutParams(containerLayoutParams);
            scrollViewLayoutParams.bottomMargin = DensityUtils.dp2px(54f);
            scrollView.setLayoutParams(scrollViewLayoutParams);
            noNetCardLayoutParams.topMargin = DensityUtils.dp2px(55f);
            noNetCard.setLayoutParams(noNetCardLayoutParams);
        }
    }

    public static LGAgeTipsDetailFragment newInstance() {
        return new LGAgeTipsDetailFragment();
    }

    /**
     * A null current fragment means there is no navigation stack, so a standalone dialog is opened
     * instead.
     */
    public static void show(BaseFragment currentFragment) {
        if (currentFragment != null) {
            currentFragment.navigation(newInstance());
        } else {
            new DialogBuilder(newInstance()).show();
        }
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Takes no arguments, so initialisation always proceeds.
        return true;
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


        // Retry runs the server fetch again, even if cached text existed when the fragment opened.
        noNetCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFromServer();
            }
        });

    }

    @Override
    protected void initView() {
        container = (LinearLayout) findViewById("lg_age_tips_window_container");
        scrollView = (ScrollView) findViewById("lg_age_tips_window_scroll_view");
        contentText = (TextView) findViewById("lg_age_tips_window_text_content");
        closeButton = (ImageView) findViewById("lg_btn_close");
        noNetCard = (NoNetWorkCard) findViewById("lg_age_tips_window_no_net_card");
        // Orientation is read from the activity's current configuration so the first layout
        // matches the screen before any change callback.
        adjustLayout(getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    protected void loadData() {
        // Cached text, filled when AgeTipsHttp applies server options, avoids a request when
        // present.
        String msg = GameOptionStore.OptionApplier.AgeTipsOption.getAgeTipsContent();
        if (TextUtils.isEmpty(msg)) {
            loadFromServer();
        } else {
            contentText.setText(msg);
        }
    }

    @Override
    protected String getLayoutId() {
        return "lg_age_tips_window";
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies margins for the new orientation; the loaded text and visibility are untouched.
        adjustLayout(newConfig.orientation);
    }

}
