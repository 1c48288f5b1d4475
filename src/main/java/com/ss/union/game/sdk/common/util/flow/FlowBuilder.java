package com.ss.union.game.sdk.common.util.flow;

/**
 * Chains steps in the order they are added. start() runs the first one; each step's next() runs
 * the following one, and the listener's onComplete fires after the last.
 */
public class FlowBuilder {
    private FlowStep first;
    private FlowStep last;
    private FlowListener listener;

    public FlowBuilder addStep(FlowStep step) {
        step.flow = this;
        // The first step added becomes the head; each later step is linked after the current tail.
        if (last == null) {
            first = step;
        } else {
            last.nextStep = step;
        }
        last = step;
        return this;
    }

    public FlowBuilder setListener(FlowListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (first != null) {
            first.start();
        } else {
            // A flow with no steps completes at once.
            complete();
        }
    }

    /**
     * Reached from the last step's next(). Does nothing when no listener is set.
     */
    void complete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static class FlowListener {
        public void onComplete() {
        }
    }
}
