/*
 * Flow step that calls ZenvaRioManager.getInstance().init() and then next().
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowNode;

import zenvario.ZenvaRioManager;

public class ZenvaRioInit extends FlowNode {

    @Override
    public void execute() {
        ZenvaRioManager.getInstance().init();
        next();
    }

    @Override
    public String toString() {
        return "ZenvaRioInit";
    }
}
