/*
 * Logs under the "LGEvent" tag. warn appends the throwable's text to the message, while error
 * hands the throwable on and puts the tag before the message.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.common.util.logger.Logger;

/**
 * Log lines of the event upload.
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
}
