package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.common.util.logger.Logger;

/**
 * Log lines of the event upload, and the ad event logger.
 */
public class EventLogger {
    private static final String TAG = "LGEvent";

    public static void info(String msg) {
        Logger.log(TAG, msg);
    }

    public static void warn(String msg, Throwable t) {
        Logger.warn(TAG, t == null ? msg : msg + t);
    }

    public static void error(String msg, Throwable t) {
        Logger.error(t, TAG + " " + msg);
    }

    public static class AdEventLogger {
        public static void logEvent(String event, String eventType, String eventValue) {
            DefaultEventSink.getInstance().buildEvent(event, eventType, eventValue, EventSink.NO_ERROR, 0L, null, null, null);
        }
    }
}
