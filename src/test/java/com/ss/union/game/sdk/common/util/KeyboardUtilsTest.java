/*
 * Fakes the soft keyboard by changing the screen height qualifier and firing a global layout on
 * the decor view. The listener reports the height change as shown or hidden.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilsTest {

    /** The keyboard takes the bottom of the screen: the window's visible height changes. */
    private static void visibleHeight(View decor, int dp) {
        // "+h" replaces only the height in the current qualifiers.
        RuntimeEnvironment.setQualifiers("+h" + dp + "dp");
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void keyboardListenerReportsShowAndHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        KeyboardUtils.SoftKeyboardWatcher watcher = KeyboardUtils.addKeyboardListener(activity, new KeyboardUtils.KeyboardHeightListener() {
            public void onKeyboardShown(int height) { events.add("shown " + height); }
            public void onKeyboardHidden(int height) { events.add("hidden " + height); }
        });
        View decor = activity.getWindow().getDecorView();
        visibleHeight(decor, 800);
        visibleHeight(decor, 500);
        visibleHeight(decor, 800);
        // After unregister no more events are reported.
        watcher.unregister();
        visibleHeight(decor, 500);
        assertEquals("[shown 300, hidden 300]", events.toString());
    }
}
