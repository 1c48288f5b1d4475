/*
 * Opens the SDK version page through DebugServiceProvider on a Robolectric activity and finds the
 * dialog fragment added under the lg_dialog tag. It checks that the content starts with the
 * version line and that the close button removes the fragment.
 */
package com.ss.union.game.sdk.core.base.debug;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.ResUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugServiceProviderTest {

    /**
     * Moves the main looper clock on by one second, so posted and delayed work such as fragment
     * transactions runs before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void debugServiceShowsTheVersionPageAndItsCloseButtonClosesIt() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugServiceProvider.getInstance().showSdkVersion();
        idle();

        DialogFragment host = (DialogFragment) activity.getFragmentManager().findFragmentByTag("lg_dialog");
        assertNotNull(host);
        // View ids are found by name through ResUtils, so a renamed layout id fails here at
        // lookup.
        TextView content = host.getDialog().findViewById(ResUtils.getViewId("id_lg_fragment_sdk_version_content"));
        assertTrue(content.getText().toString().startsWith("VGameSDK：1.4.6.0\n"));

        host.getDialog().findViewById(ResUtils.getViewId("id_lg_fragment_sdk_version_close")).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("lg_dialog"));
    }
}
