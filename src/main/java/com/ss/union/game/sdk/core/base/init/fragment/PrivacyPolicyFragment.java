/*
 * Shows the privacy-policy and user-agreement dialog and handles the user's answer. initView
 * builds the description with two coloured, clickable links and wires the buttons. Agreeing hides
 * the body and closes the dialog; onDestroy then saves the agreement flag and calls the callback's
 * onAgree. The first refusal only shows a warning toast. A second refusal sends an event and ends
 * the process whether or not the event is delivered.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;
import com.ss.union.game.sdk.common.mvp.Presenter;
import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.SpUtils;
import com.ss.union.game.sdk.common.util.SpanUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.core.base.event.DefaultEventSink;
import com.ss.union.game.sdk.core.privacy.PrivacyProtocol;

public class PrivacyPolicyFragment extends BaseFragment<PrivacyPolicyFragment.PrivacyPolicyCallback, Presenter> {

    public static final String TAG = "PrivacyPolicyFragment";
    /**
     * 退出时是否先将任务移到后台,默认为 true
     */
    public static boolean shouldExitApp = true;


    private View bodyView;
    private View contentView;
    private TextView policyTextView;
    private TextView userProtocolText;
    private View agreeView;
    private View denyView;
    private Activity activity;
    //首次拒绝弹toast
    private boolean showToastFirst = true;
    //点击同意关闭
    private boolean agreed = false;


    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
        // Kept for exitApp, which moves this activity's task to the background.
        activity = getActivity();
        if (activity == null) {
            return;
        }
        DefaultEventSink.getInstance().sendEvent("privacy_show", "privacy_window_show");
    }


    private void initPolicyText() {
        String desc = ResUtils.getString("lg_privacy_policy_desc");
        String user = ResUtils.getString("lg_privacy_policy_desc_user_agreement");
        String privacy = ResUtils.getString("lg_privacy_policy_desc_privacy_policy");
        // Link ranges come from finding each link text inside the description, so both strings
        // must appear in it word for word.
        int userStart = desc.indexOf(user);
        int userEnd = userStart + user.length();
        int privacyStart = desc.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        int color = Color.parseColor("#FF8A00");
        policyTextView.setText(SpanUtils.from(desc)
                .setForegroundColor(color, userStart, userEnd)
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onUserProtocolClick();
                    }

                    // Empty override, so the link gets none of the default link styling, only the
                    // orange foreground span.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, userStart, userEnd)
                .setForegroundColor(color, privacyStart, privacyEnd)
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onPrivacyClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, privacyStart, privacyEnd)
                .getText());
        // A transparent highlight gives no coloured flash on tap, and LinkMovementMethod is what
        // routes touches to the ClickableSpans.
        policyTextView.setHighlightColor(Color.TRANSPARENT);
        policyTextView.setMovementMethod(new LinkMovementMethod());
    }

    private void onPrivacyClick() {
        PrivacyProtocol.openPrivacyProtocol(this);
    }

    private void onUserProtocolClick() {
        PrivacyProtocol.openUserProtocol(this);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }


    @Override
    protected void initView() {
        bodyView = findViewById("lg_privacy_policy_body");
        contentView = findViewById("lg_privacy_policy_content");
        policyTextView = findViewById("lg_privacy_policy_webView");
        agreeView = findViewById("lg_privacy_policy_agree");
        denyView = findViewById("lg_privacy_policy_deny");
        initPolicyText();
        denyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDenyClick();
            }
        });

        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultEventSink.getInstance().sendEvent("privacy_show", "click_agree");
                onAgreeClick();
            }
        });
    }

    private void onDenyClick() {
        // The first refusal only warns and logs events; every later refusal exits the app.
        if (showToastFirst) {
            DefaultEventSink.getInstance().sendEvent("privacy_show", "click_disagree");
            DefaultEventSink.getInstance().sendEvent("confirm_show", "toast_show");
            showToastFirst = false;
            ToastHelper.getInstance().showTextByKey("lg_privacy_policy_waring_toast");

        } else {
            // Exiting waits for the event send to finish, and it runs on either outcome.
            DefaultEventSink.getInstance().sendEventWithCallback("privacy_show", "click_disagree_second", new DefaultEventSink.EventCallback() {
                @Override
                public void onFailure() {
                    exitApp();
                }

                @Override
                public void onSuccess() {
                    exitApp();
                }
            });
        }
    }

    //退出APP
    private void exitApp() {
        try {
            // With the flag set, the task goes to the background first; the flag is then restored
            // to true. Afterwards every tracked activity finishes and the process is killed, and
            // any error along the way is swallowed.
            if (shouldExitApp) {
                activity.moveTaskToBack(true);
            }
            shouldExitApp = true;
            ActivityTracker.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable ignore) {
        }
    }


    private void onAgreeClick() {
        // Only marks agreement here; saving it and calling onAgree happen later, in onDestroy.
        agreed = true;
        bodyView.setVisibility(View.GONE);
        back();
    }

    @Override
    protected boolean initArgument(Bundle args) {
        // Takes no arguments, so setup always goes ahead.
        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_privacy_policy";
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }


    /**
     * -1 matches no orientation, so the first change always applies the sizes.
     */
    private int orientation = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        //重算宽高
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) policyTextView.getLayoutParams();
        textLayoutParams.height = ResUtils.getDimension("lg_privacy_policy_web_height");
        policyTextView.setLayoutParams(textLayoutParams);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.height = ResUtils.getDimension("lg_privacy_policy_container_height");
        layoutParams.width = ResUtils.getDimension("lg_privacy_policy_container_width");
        contentView.setLayoutParams(layoutParams);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the fragment is destroyed without agreement, nothing is saved and the callback is
        // never called. A failed write is ignored, and onAgree is still called.
        if (agreed) {
            try {
                SpUtils.getInstance("lg_init_config").putBoolean("key_is_agree_privacy_policy", true);
            } catch (Throwable ignore) {

            }
            if (getCallback() != null) {
                getCallback().onAgree();
            }
        }
    }

    public static void show(PrivacyPolicyCallback callback) {
        // Uses the DialogBuilder's default animation, while the permission dialog turns animation
        // off.
        new DialogBuilder(newInstance(callback)).show();
    }


    public static PrivacyPolicyFragment newInstance(PrivacyPolicyCallback callback) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public interface PrivacyPolicyCallback {
        void onAgree();
    }


}
