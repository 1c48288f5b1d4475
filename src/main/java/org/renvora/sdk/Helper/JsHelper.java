/*
 * Exposes methods to JavaScript running in the SDK's WebView, which SdkHelper.JS_openWebView
 * registers under the name JsHelper. Each call arrives on a WebView background thread and is
 * relayed to SdkHelper or the game engine.
 */
package org.renvora.sdk.Helper;

import android.webkit.JavascriptInterface;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.renvora.sdk.GameActivity;
import org.renvora.sdk.xfxsdk;

public class JsHelper {
    String TAG = "xfxsdk";

    @JavascriptInterface
    public void Log(String msg) {
    }

    @JavascriptInterface
    public void closeWebView() {
        SdkHelper.JS_closeBanner();
        SdkHelper.JS_closeNative();
        SdkHelper.JS_closeWebView();

        ((GameActivity) xfxsdk.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsstr = "cc.game.emit('closeWebView')";
                Cocos2dxJavascriptJavaBridge.evalString(jsstr);
            }
        });
    }

    @JavascriptInterface
    public void closeNative() {
        SdkHelper.JS_closeNative();
    }

    @JavascriptInterface
    public void closeBanner() {
        SdkHelper.JS_closeBanner();
    }

    @JavascriptInterface
    public void showReward(String platform) {
        SdkHelper.JS_showReward(platform);
    }
}
