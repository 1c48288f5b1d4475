package com.ss.union.game.sdk.common.util.flow;

/**
 * A flow step whose work is written in execute().
 */
public abstract class FlowNode extends FlowStep {

    public abstract void execute();

    @Override
    public void start() {
        // execute() must call next() itself, or the flow stops at this step.
        execute();
    }
}
