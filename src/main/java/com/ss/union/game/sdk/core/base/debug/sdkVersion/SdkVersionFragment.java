/*
 * Shows a dismissable dialog that lists SDK and component versions as fixed text lines. show()
 * wraps a new instance in a DialogBuilder. initView looks up the close control and the scrollable
 * text view by resource name, initData fills in the text, and initListener makes the close control
 * go back. initView has to run before initData and initListener, because both use the views it
 * assigns.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogBuilder;

public class SdkVersionFragment extends BaseFragment {

    View closeView;

    TextView contentView;

    /**
     * Needs no arguments, so nothing is put in a bundle before the fragment is shown.
     */
    public static void show() {
        new DialogBuilder(new SdkVersionFragment()).show();
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Returns true unconditionally because the fragment reads no arguments.
        return true;
    }

    @Override
    protected void initData() {
        StringBuilder builder = new StringBuilder()
                .append("VGameSDK：").append("1.4.6.0").append("\n")
                .append("穿山甲M：").append("null").append("\n")
                .append("穿山甲：").append("null").append("\n")
                .append("深度转化：").append("6.10.1").append("\n")
                .append("APM SDK：").append("1.4.4").append("\n")
                .append("信通院 SDK：").append("null").append("\n")
                .append("手机一键登录 SDK：").append("0.0.1.4").append("\n")
                .append("抖音登录 SDK：").append("0.0.1.3").append("\n")
                .append("滑块验证 SDK：").append("1.1.1-alpha.0");
        contentView.setText(builder.toString());
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through back(), the same call StandardFragmentDialog uses to
                // dismiss itself.
                back();
            }
        });
    }

    @Override
    protected void initView() {
        closeView = findViewById("id_lg_fragment_sdk_version_close");
        contentView = (TextView) findViewById("id_lg_fragment_sdk_version_content");
        // ScrollingMovementMethod lets the text view scroll on its own when the list is taller
        // than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_sdk_version";
    }
}
