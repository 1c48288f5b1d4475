package org.renvora.sdk.pf;

import org.renvora.sdk.XfxCallback;

/**
 * Base for platform login channels, handed in by the game with xfxsdk.setChannel.
 */
public abstract class SdkChannel {
    /**
     * A field rather than a constant, so a channel can set its own log tag.
     */
    protected String TAG = "xfxsdk";

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 登录
     * @param cb 登录结果，为 null 时结果交给游戏 JS
     */
    public abstract void login(boolean isAuto, XfxCallback cb);

    /**
     * The lifecycle hooks do nothing by default; a channel overrides those it needs.
     */
    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }
}
