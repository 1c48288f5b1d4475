/*
 * Flow step that does no work of its own and only calls next().
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowNode;

public class PayInit extends FlowNode {


    @Override
    public void execute() {
        next();
    }

    @Override
    public String toString() {
        return "PayInit";
    }
}
