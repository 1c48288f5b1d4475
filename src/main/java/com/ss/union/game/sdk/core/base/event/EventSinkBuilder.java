/*
 * Holds the sink to use, starting with a FallbackEventSink, which the chainable setSink can
 * replace.
 */
package com.ss.union.game.sdk.core.base.event;

public class EventSinkBuilder {
    EventSink sink;

    public EventSinkBuilder() {
        sink = new FallbackEventSink();
    }


    public EventSinkBuilder setSink(EventSink sink) {
        this.sink = sink;
        return this;
    }

}
