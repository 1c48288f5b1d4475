/*
 * Reuses the policy page and swaps in the user agreement's title and text through the two getters.
 */
package org.renvora.sdk.privacy;

import org.renvora.sdk.R;

/**
 * 用户协议页面
 */
public class TermsActivity extends PrivacyPolicyActivity {
    @Override
    protected int getTitleRes() {
        return R.string.user_agreement_title;
    }

    @Override
    protected int getTextRes() {
        return R.string.user_agreement_text;
    }
}
