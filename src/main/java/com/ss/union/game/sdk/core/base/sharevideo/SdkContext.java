package com.ss.union.game.sdk.core.base.sharevideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.union.game.sdk.common.util.ContextProvider;

/**
 * Base of the SDK's SQLite DAOs: opens the SDK database (version 2; version 1 had no share video
 * table) and hands its creation and upgrade to the DAO. database stays null when no context is
 * set or the file cannot be opened.
 */
public abstract class SdkContext {
    private static final String DB_NAME = "lg_game_sdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on an
     * existing file.
     */
    private static final int DB_VERSION = 2;

    protected SQLiteDatabase database;

    protected SdkContext() {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return;
        }
        try {
            // getWritableDatabase runs onCreate or onUpgrade here, on the constructing thread. Any
            // failure leaves database null, so subclasses must check it before use.
            database = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    SdkContext.this.onCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    SdkContext.this.onUpgrade(db, oldVersion, newVersion);
                }
            }.getWritableDatabase();
        } catch (Throwable ignored) {
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
