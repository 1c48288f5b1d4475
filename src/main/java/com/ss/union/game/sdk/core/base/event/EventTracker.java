package com.ss.union.game.sdk.core.base.event;

/**
 * The permission screen's events, through DefaultEventSink.
 */
public class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    public void logEvent(String event, String eventType) {
        DefaultEventSink.getInstance().sendEvent(event, eventType);
    }

    public void logEventWithValue(String event, String eventType, String eventValue) {
        DefaultEventSink.getInstance().buildEvent(event, eventType, eventValue, EventSink.NO_ERROR, 0L, null, null, null);
    }
}
