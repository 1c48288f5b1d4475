// Stand-in for a platform login channel (a sign-in service that is not rebuilt here): the user is
// this device, and the result goes to the callback, or to the game's JS when there is none.
package org.renvora.sdk.pf;

import org.json.JSONException;
import org.json.JSONObject;
import org.renvora.sdk.Helper.SdkHelper;
import org.renvora.sdk.XfxCallback;

public class PlainChannel extends SdkChannel {
    private boolean ready = false;

    @Override
    public void init() {
        ready = true;
    }

    @Override
    public void login(boolean isAuto, XfxCallback cb) {
        String result;
        try {
            result = new JSONObject().put("uid", SdkHelper.JS_getUniqueId()).put("auto", isAuto).toString();
        } catch (JSONException e) {
            result = "";
        }
        if (!ready) {
            SdkHelper.nativeLoginFail("channel not initialised");
        } else if (cb != null) {
            cb.run(result);
        } else {
            SdkHelper.nativeLoginSuccess(result);
        }
    }
}
