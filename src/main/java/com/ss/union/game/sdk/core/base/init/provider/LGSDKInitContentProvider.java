package com.ss.union.game.sdk.core.base.init.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.annotation.ExperimentalApi;
import app.annotation.NonNull;

/**
 * Runs the SDK's pre-init flow from onCreate, which Android calls during process start. It exposes
 * no data; every query and mutation below is a no-op.
 */
public class LGSDKInitContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // 预初始化
        SdkInitManager.runPreInitFlow(getContext());
        // onCreate returns false, so the system treats this provider as not loaded; only the side
        // effect of the pre-init flow matters.
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @ExperimentalApi String selection, @ExperimentalApi String[] selectionArgs) {
        // No rows are ever deleted; zero rows affected.
        return 0;
    }

    @ExperimentalApi
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @ExperimentalApi
    @Override
    public Uri insert(@NonNull Uri uri, @ExperimentalApi ContentValues values) {
        return null;
    }


    @ExperimentalApi
    @Override
    public Cursor query(@NonNull Uri uri, @ExperimentalApi String[] projection, @ExperimentalApi String selection,
                        @ExperimentalApi String[] selectionArgs, @ExperimentalApi String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @ExperimentalApi ContentValues values, @ExperimentalApi String selection,
                      @ExperimentalApi String[] selectionArgs) {
        return 0;
    }

}
