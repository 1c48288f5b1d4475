package com.ss.union.game.sdk.core.base.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the SDK's own events through DefaultEventSink: an event name with its fields.
 */
public class EventReporter {
    public static void report(String event, Map<String, String> params) {
        // The params are copied into a new map, so later changes to the caller's map are not sent.
        DefaultEventSink.getInstance().buildEvent(event, null, null, EventSink.NO_ERROR, 0L, null,
                params == null ? null : new HashMap<String, Object>(params), null);
    }
}
