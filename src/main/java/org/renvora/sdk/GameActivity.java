/*
 * Hosts a Cocos2d-x game screen and forwards back-key and activity-result events to the shared ad
 * plugin held in _xfxsdk. It also exposes the engine's frame layout and records a screen
 * orientation value. Both forwarding paths skip the plugin when it is null, so they work before a
 * plugin is set and after one is cleared.
 */
package org.renvora.sdk;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Every back-key event is consumed by returning true, so the activity never finishes by
        // itself. Only the release (ACTION_UP) calls the plugin's onExit, so one press does not
        // fire it twice.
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

    public FrameLayout getLayout() {
        // mFrameLayout is the root view created by Cocos2dxActivity, and _xfxsdk.initSuccess adds
        // the web-view container to it.
        return mFrameLayout;
    }

    public void setOrientation(int orientation) {
        // Only stores the value in a shared static and does not call setRequestedOrientation, so
        // the screen does not rotate here.
        _xfxsdk.SCREEN_ORIENTATION = orientation;
    }

}
