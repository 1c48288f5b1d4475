/*
 * Flow step that calls AccountLoader.initAccount and then next(), so the step finishes once that
 * call has returned.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.startup.AccountLoader;

public class AccountInit extends FlowNode {

    @Override
    public void execute() {
        AccountLoader.initAccount();
        next();
    }

    @Override
    public String toString() {
        return "AccountInit";
    }
}
