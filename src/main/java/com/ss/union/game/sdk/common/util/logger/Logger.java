/*
 * Central SDK logging. Every call funnels into log(level, tag, msg, t), which writes to logcat,
 * appends "tag: text" to cachedLogs and drops the oldest entry past 500. Then, only if listeners
 * exist, it hands the line with a type name to each listener on the main thread.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

import com.ss.union.game.sdk.common.callback.ILogListener;
import com.ss.union.game.sdk.common.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SDK log: each line goes to android.util.Log, into a bounded in-memory cache (exported by the
 * debug tools) and to the registered listeners.
 */
public class Logger {
    public static final String TAG = "V_GAME";
    private static final int MAX_CACHED_LOGS = 500;

    /**
     * The latest lines, oldest first.
     */
    public static final Queue<String> cachedLogs = new ConcurrentLinkedQueue<>();
    private static final List<ILogListener> listeners = new ArrayList<>();

    private Logger() {
    }

    public static void log(String msg) {
        log(Log.DEBUG, TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void log(int level, final String tag, String msg, Throwable t) {
        // A null msg becomes "null" either way; with a throwable, the stack trace follows on new
        // lines.
        final String text = t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t);
        Log.println(level, tag, text);
        cachedLogs.add(tag + ": " + text);
        // One removal per add holds the queue at MAX_CACHED_LOGS once it is full, so the 501st
        // line pushes out the first.
        if (cachedLogs.size() > MAX_CACHED_LOGS) cachedLogs.poll();
        if (listeners.isEmpty()) return;
        final String type = typeOf(level);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterating over a copy lets a listener add or remove listeners during the
                // callback without a ConcurrentModificationException.
                for (ILogListener listener : new ArrayList<>(listeners)) {
                    listener.log(tag, type, text);
                }
            }
        });
    }

    public static void info(String msg) {
        log(Log.INFO, TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void error(Throwable t, String msg) {
        log(Log.ERROR, TAG, msg, t);
    }

    public static void i(String format, Object... args) {
        // String.format uses the default locale and throws on a bad pattern before anything is
        // logged.
        log(Log.INFO, TAG, String.format(format, args), null);
    }

    /**
     * Listeners are added, removed and called on the main thread.
     */
    public static void addListener(ILogListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ILogListener listener) {
        listeners.remove(listener);
    }

    /**
     * Levels other than error, warn and info, such as VERBOSE and ASSERT, are reported as "debug".
     */
    private static String typeOf(int level) {
        switch (level) {
            case Log.ERROR:
                return "error";
            case Log.WARN:
                return "warn";
            case Log.INFO:
                return "info";
            default:
                return "debug";
        }
    }
}
