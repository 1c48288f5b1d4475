package com.ss.union.game.sdk.core.base.event;

import java.util.Map;

/**
 * The init steps' events, through DefaultEventSink.
 */
public class SdkEvents {
    public static class Tracker {
        public static void track(String event, String eventType) {
            DefaultEventSink.getInstance().sendEvent(event, eventType);
        }

        public static void trackDetail(String event, String eventType, String eventValue, int errorCode, long value, String logid, Map<String, Object> extra) {
            DefaultEventSink.getInstance().buildEvent(event, eventType, eventValue, errorCode, value, logid, extra, null);
        }
    }
}
