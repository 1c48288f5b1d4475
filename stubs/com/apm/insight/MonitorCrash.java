// Stand-in for the crash library's monitor (the maker's APM crash SDK, not served here): one
// monitor per init, each with its app id, version, channel and tags. An uncaught-exception handler,
// put in front of the one already set, keeps each crash in the monitors it belongs to (an SDK
// monitor only takes throwables whose stack names its package) and then hands the crash on.
// Custom reports are kept the same way. Nothing is uploaded.
package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorCrash {
    /** One kept report: its type ("java_crash" or the custom type), message, throwable, and the tags and channel it was made under. */
    public static class Report {
        public final String type, message, channel;
        public final Throwable throwable;
        public final Map<String, String> tags;

        Report(String type, String message, Throwable throwable, String channel, Map<String, String> tags) {
            this.type = type;
            this.message = message;
            this.throwable = throwable;
            this.channel = channel;
            this.tags = new HashMap<>(tags);
        }
    }

    public static class Config {
        String channel = "";

        public Config setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }

    private static final List<MonitorCrash> monitors = new CopyOnWriteArrayList<>();
    private static Thread.UncaughtExceptionHandler previous;
    private static boolean handlerSet;

    private final String appId, version, packageName;
    private final Config config = new Config();
    private final Map<String, String> tags = new HashMap<>();
    private final List<Report> reports = new CopyOnWriteArrayList<>();

    private MonitorCrash(String appId, String version, String packageName) {
        this.appId = appId;
        this.version = version;
        this.packageName = packageName;
        monitors.add(this);
        setHandler();
    }

    /** The host app's monitor: takes every crash. */
    public static MonitorCrash init(Context context, String appId, long versionCode, String versionName) {
        return new MonitorCrash(appId, versionName + " (" + versionCode + ")", null);
    }

    /** An SDK's monitor: takes only crashes whose stack names packageName. */
    public static MonitorCrash initSDK(Context context, String appId, long versionCode, String versionName, String packageName) {
        return new MonitorCrash(appId, versionName + " (" + versionCode + ")", packageName);
    }

    public Config config() {
        return config;
    }

    public synchronized MonitorCrash addTags(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public synchronized void reportCustomErr(String message, String type, Throwable throwable) {
        reports.add(new Report(type, message, throwable, config.channel, tags));
    }

    public List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    private boolean takes(Throwable throwable) {
        return packageName == null || Log.getStackTraceString(throwable).contains(packageName);
    }

    private static synchronized void setHandler() {
        if (handlerSet) return;
        handlerSet = true;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            for (MonitorCrash monitor : monitors) {
                if (monitor.takes(throwable)) {
                    synchronized (monitor) {
                        monitor.reports.add(new Report("java_crash", thread.getName(), throwable, monitor.config.channel, monitor.tags));
                    }
                }
            }
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
    }
}
