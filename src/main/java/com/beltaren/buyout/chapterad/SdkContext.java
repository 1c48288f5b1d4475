/*
 * Bundles the game's context with the SDK version it was created with and an optional log sink.
 * The ad manager can then ask for package name and version codes through one object. The package
 * name is read from the context on each call, and the game version is asked of AppInfoUtils each
 * time.
 */
package com.beltaren.buyout.chapterad;

import android.content.Context;

import app.buyout.AppInfoUtils;
import app.buyout.ResultCallback;

/**
 * The game as ChapterAdManager sees it: its context, package and versions, and where its log
 * lines go.
 */
public class SdkContext {
    private final Context context;
    private final long sdkVersionCode;
    private final ResultCallback logger;

    public SdkContext(Context context, long sdkVersionCode, ResultCallback logger) {
        this.context = context;
        this.sdkVersionCode = sdkVersionCode;
        this.logger = logger;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A null context gives a null package name rather than an exception.
     */
    public String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    public long getGameVersionCode() {
        return AppInfoUtils.getVersionCode(context);
    }

    public long getSdkVersionCode() {
        return sdkVersionCode;
    }

    /**
     * Without a logger, log lines are dropped and nothing is reported.
     */
    public void log(String msg) {
        if (logger != null) {
            logger.onResult(msg);
        }
    }
}
