package com.ss.union.game.sdk.core.base.event;

import org.json.JSONObject;

/**
 * An event ready for upload; its payload is the "event" object of the upload body.
 */
public class EventRecord {
    private final EventInfo info;

    public EventRecord(EventInfo info) {
        this.info = info;
    }

    /**
     * Returns the EventInfo's object itself, not a copy.
     */
    public JSONObject getPayload() {
        return info.payload;
    }
}
