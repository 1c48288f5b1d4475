/*
 * Turns the result of an activity started with JSInterface's request code into toast messages
 * built from the returned intent's extras. The attach and detach callbacks do nothing.
 */
package com.ss.union.game.sdk.core.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.util.logger.Logger;

public class ActivityResultAdapter implements JSViewHandler {

    private static final String TAG = "JSVHandlerAdapter";

    @Override
    public void onViewAttached(BrowserView view) {

    }

    @Override
    public void onViewDetached(BrowserView view) {

    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult：" + requestCode + ":" + resultCode + ",data:" + data);
        // Results with any other request code, or with no intent, are ignored.
        if (requestCode == JSInterface.Constants.REQUEST_CODE) {
            if (data == null) {
                return;
            }
            // For a canceled result a non-empty v_bind_msg is shown first; otherwise the generic
            // error toast appears only when the token or nick name extra is empty or missing.
            if (resultCode == Activity.RESULT_CANCELED) {
                String bindToken = data.getStringExtra("v_bind_token");
                String bindNickName = data.getStringExtra("v_nick_name");
                String bindMessage = data.getStringExtra("v_bind_msg");
                if (!TextUtils.isEmpty(bindMessage)) {
                    ToastHelper.getInstance().showText(bindMessage);
                } else if (TextUtils.isEmpty(bindToken) || TextUtils.isEmpty(bindNickName)) {
                    ToastHelper.getInstance().showText("参数错误");
                }
            } else {
                // Any other result code shows v_bind_msg only if it is present, and the token and
                // nick name are not read.
                String bindMessage = data.getStringExtra("v_bind_msg");
                if (!TextUtils.isEmpty(bindMessage)) {
                    ToastHelper.getInstance().showText(bindMessage);
                }
            }
        }
    }
}
