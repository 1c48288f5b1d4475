package com.ss.union.game.sdk.common.util.flow;

/**
 * One step of a flow built by FlowBuilder. A step does its work in start() and calls next() when
 * done, which starts the following step, or completes the flow after the last one.
 */
public abstract class FlowStep {
    FlowBuilder flow;
    FlowStep nextStep;

    public abstract void start();

    /**
     * Call once when the work is done. The following step starts on this same call stack.
     */
    public void next() {
        if (nextStep != null) {
            nextStep.start();
        } else if (flow != null) {
            flow.complete();
        }
    }
}
