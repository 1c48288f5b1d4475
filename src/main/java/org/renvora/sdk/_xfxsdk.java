/*
 * Holds the SDK's process-wide state in public static fields: the host activity, ad plugin, login
 * channel, open WebView and its container, orientation, and the init callback. initSuccess
 * finishes startup by building the WebView container, attaching it to the Cocos frame layout when
 * the platform is cocos, then running plugin.init and the callback. No field is synchronized, and
 * the background check in xfxsdk.init may null the plugin at any time.
 */
package org.renvora.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.renvora.sdk.pf.SdkChannel;
import org.renvora.sdk.pf.SdkPlugin;

public class _xfxsdk {
    /**
     * Although it is typed Context, callers cast it to Activity, Cocos2dxActivity or GameActivity,
     * so it must be the host activity.
     */
    public static Context main_activity;
    public static Boolean showPrivacy = false;

    public static SdkPlugin plugin = null;
    public static SdkChannel channel = null;
    public static WebView webView = null;
    public static FrameLayout webViewLayout = null;

    public static int SCREEN_ORIENTATION = 1; // 为0横屏, 为1 为竖屏
    // 初始化回调
    public static XfxCallback initCallback;


    public static void initSuccess() {
        try {
            webViewLayout = new FrameLayout(main_activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // On other platforms the container is still created but not attached to any view. Any
            // exception here, such as a host that is not a GameActivity, is printed and startup
            // goes on to plugin.init.
            if ("cocos".equals(xfxsdk.platform)) {
                ((GameActivity) main_activity).getLayout().addView(webViewLayout, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化游戏
        if (_xfxsdk.plugin!= null) {
            _xfxsdk.plugin.init();
        }
        if(_xfxsdk.initCallback != null) {
            // The callback always receives an empty string.
            _xfxsdk.initCallback.run("");
        }
    }
}
