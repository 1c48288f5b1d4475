/*
 * Gives a plain Activity the same back-key and activity-result forwarding to the shared plugin as
 * GameActivity, for hosts that are not Cocos2dx activities. Unlike that class it owns no layout of
 * its own: the caller must pass one to setFrameLayout, and getLayout returns null until then.
 */
package org.renvora.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class GameActivityUntiy extends Activity {

    FrameLayout mFrameLayout = null;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Each back-key event is swallowed here, and the plugin's onExit runs only on key release,
        // with no null plugin required.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                if(_xfxsdk.plugin != null) {
                    _xfxsdk.plugin.onExit();
                }
            }
            return true;
        }else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(_xfxsdk.plugin != null) {
            _xfxsdk.plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void  setFrameLayout(FrameLayout frameLayout) {
        mFrameLayout = frameLayout;
    }

    public FrameLayout getLayout() {
        return mFrameLayout;
    }

    public void setOrientation(int orientation) {
        // Only writes the shared static, so no actual rotation happens.
        _xfxsdk.SCREEN_ORIENTATION = orientation;
    }
}
