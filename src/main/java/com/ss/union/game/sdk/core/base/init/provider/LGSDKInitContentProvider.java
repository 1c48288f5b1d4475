/*
 * A content provider used only as a startup hook: its onCreate passes the context to
 * SdkInitManager.runPreInitFlow, and every data operation does nothing and returns 0 or null.
 * Android creates content providers on the main thread while the app process starts, before
 * Application.onCreate.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class LGSDKInitContentProvider extends ContentProvider {

    /**
     * Runs the pre-init flow with the provider's context. runPreInitFlow swallows any throwable,
     * so an SDK failure here does not stop the provider from being created.
     */
    @Override
    public boolean onCreate() {
        // 预初始化
        SdkInitManager.runPreInitFlow(getContext());
        return false;
    }

    /**
     * The provider serves no data, so delete, getType, insert, query and update all return 0 or
     * null without reading the uri.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }


    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

}
