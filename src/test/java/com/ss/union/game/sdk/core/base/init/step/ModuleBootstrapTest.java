/*
 * Runs the buyout, ad, account and pay init steps in one FlowBuilder in a build that lacks the
 * buyout, pay and account modules. The completion check right after start, with no looper idling,
 * shows the chain finished synchronously; the probes afterwards report each absent module as
 * absent.
 */
package com.ss.union.game.sdk.core.base.init.step;

import static org.junit.Assert.*;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.flow.FlowBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdk.info.ComponentChecker;

/** The module steps as the init chain runs them, in a build without the buyout, pay and account modules. */
@RunWith(RobolectricTestRunner.class)
public class ModuleBootstrapTest {

    @Test
    public void absentModulesAreProbedAsAbsentAndTheChainGoesOn() {
        ContextProvider.init(RuntimeEnvironment.getApplication());
        List<String> done = new ArrayList<>();
        new FlowBuilder().addStep(new BuyoutInit()).addStep(new VadInit()).addStep(new AccountInit()).addStep(new PayInit())
                .setListener(new FlowBuilder.FlowListener() {
                    @Override
                    public void onComplete() {
                        done.add("complete");
                    }
                }).start();
        // No idling came before this check, so each of the four steps finished within start.
        assertEquals(List.of("complete"), done);
        assertFalse(ComponentChecker.hasBuyoutModule());
        assertFalse(ComponentChecker.hasPayModule());
        assertFalse(ComponentChecker.hasAccountModule());
    }
}
