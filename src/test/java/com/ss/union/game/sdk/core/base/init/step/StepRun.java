/*
 * Runs a single init step in a FlowBuilder whose listener sets complete, and gives the tests the
 * means to move the main looper and read the page on top. start returns at once, so a step that
 * finishes synchronously shows complete as true right away, and one that waits needs idle or
 * await. page and view find the SDK's dialog page on the top activity and its views by resource
 * name.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.ss.union.game.sdk.common.util.ActivityTracker;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.flow.FlowBuilder;
import com.ss.union.game.sdk.common.util.flow.FlowStep;

import java.time.Duration;

/** Runs one init step in a FlowBuilder as the chain runs it, and reads the page it shows. */
class StepRun {
    /**
     * Set only by the listener when the chain ends.
     */
    boolean complete;

    static StepRun start(FlowStep step) {
        StepRun run = new StepRun();
        new FlowBuilder().addStep(step).setListener(new FlowBuilder.FlowListener() {
            @Override
            public void onComplete() {
                run.complete = true;
            }
        }).start();
        return run;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Up to 1000 rounds of idling with 5 ms sleeps; it returns without failing, so callers assert
     * complete.
     */
    void await() throws InterruptedException {
        for (int i = 0; i < 1000 && !complete; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The page the dialog host shows on the top activity, or null. */
    static Fragment page() {
        // The SDK puts its dialogs in a host tagged "lg_dialog"; no host or an empty host gives
        // null.
        Fragment host = ActivityTracker.getTopActivity().getFragmentManager().findFragmentByTag("lg_dialog");
        return host == null || host.getChildFragmentManager().getFragments().isEmpty() ? null
                : host.getChildFragmentManager().getFragments().get(0);
    }

    static View view(Fragment page, String id) {
        // Ids are resolved by name in the "org.renvora.sdk" package.
        return page.getView().findViewById(ContextProvider.getContext().getResources().getIdentifier(id, "id", "org.renvora.sdk"));
    }
}
