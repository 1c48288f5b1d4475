package com.ss.union.game.sdk.core.base.event;

import org.json.JSONObject;

/**
 * One event as built by DefaultEventSink: its type and its fields.
 */
public class EventInfo {
    final String eventType;
    /**
     * EventRecord hands out this same object, so changes made through either are seen by both.
     */
    final JSONObject payload;

    public EventInfo(String eventType, JSONObject payload) {
        this.eventType = eventType;
        this.payload = payload;
    }
}
