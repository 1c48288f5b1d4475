package org.renvora.sdk.privacy;

import android.app.Dialog;
import android.content.Context;

import org.renvora.sdk.R;

/**
 * The consent dialog. The content is set here, so its views can be looked up before show().
 */
public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        // Back presses and outside touches don't close it; it closes only when dismissed from
        // code.
        setCancelable(false);
    }
}
