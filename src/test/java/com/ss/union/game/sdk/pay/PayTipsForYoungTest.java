/*
 * Opens PayTipsForYoungFragment once for each of its two buttons. Each check confirms that a click
 * closes the dialog and runs the close callback exactly once.
 */
package com.ss.union.game.sdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.pay.fragment.PayTipsForYoungFragment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTipsForYoungTest {

    /**
     * Runs one virtual second of main-looper work, enough for the fragment's dialog to show or
     * close before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void minorTipsCloseOnEitherButtonAndTellTheCallerOnce() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String button : new String[]{"lg_pay_failed_tips_for_young_close", "lg_pay_failed_tips_for_young_go"}) {
            // A new counter per button, so an earlier button's click cannot count toward this
            // one's expected 1.
            AtomicInteger closed = new AtomicInteger();
            PayTipsForYoungFragment.show(closed::incrementAndGet);
            idle();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The button id is resolved by name from the app's resources, as the layouts define
            // it.
            int id = activity.getResources().getIdentifier(button, "id", activity.getPackageName());
            dialog.findViewById(id).performClick();
            idle();
            assertEquals(1, closed.get());
            assertFalse(dialog.isShowing());
        }
    }
}
