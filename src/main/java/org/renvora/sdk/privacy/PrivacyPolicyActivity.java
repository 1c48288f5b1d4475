/*
 * Shows a titled page of scrollable text that is built in code, without a layout file. Subclasses
 * change the page by overriding the two resource getters, which onCreate reads.
 */
package org.renvora.sdk.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import org.renvora.sdk.R;

/**
 * 隐私政策页面
 */
public class PrivacyPolicyActivity extends Activity {
    protected int getTitleRes() {
        return R.string.privacy_policy_title;
    }

    protected int getTextRes() {
        return R.string.privacy_policy_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleRes());
        TextView text = new TextView(this);
        // 16 dp converted to pixels, for example 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getTextRes());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
