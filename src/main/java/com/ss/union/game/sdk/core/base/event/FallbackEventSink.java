package com.ss.union.game.sdk.core.base.event;

/**
 * The sink EventSinkBuilder holds until a real one is set; it ranks below every other sink.
 */
public class FallbackEventSink implements EventSink {
    @Override
    public int getPriority() {
        // No other sink can rank lower; a sink also at MIN_VALUE only ties it.
        return Integer.MIN_VALUE;
    }
}
