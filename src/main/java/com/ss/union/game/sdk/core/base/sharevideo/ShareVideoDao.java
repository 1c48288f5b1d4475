/*
 * Stores share-video entries (ID, video URL and cover image) with a show count for each entry in
 * one SQLite table, using the database handle from SdkContext. saveShareConfigs replaces the table
 * contents with a new list inside one transaction and carries over the show counts of IDs that
 * remain. getFirstShareConfig returns the least-shown entry, and updateShowCount writes a new
 * count for one ID. Each public method returns early when database is null, and query errors are
 * printed rather than thrown.
 */
package com.ss.union.game.sdk.core.base.sharevideo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import java.util.List;

public class ShareVideoDao extends SdkContext {

    private static final String TABLE_NAME = "high_quality_share_video";
    private static final String VIDEO_ID_COLUMN = "share_video_id";
    private static final String VIDEO_URL_COLUMN = "share_video_url";
    private static final String COVER_IMAGE_COLUMN = "share_cover_image";
    private static final String SHOW_COUNT_COLUMN = "show_count";

    /**
     * Video ID is the primary key, so replace in saveShareConfigs overwrites an existing row with
     * the same ID instead of adding a second row.
     */
    static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
            + VIDEO_ID_COLUMN + " VARCHAR PRIMARY KEY , "
            + VIDEO_URL_COLUMN + " VARCHAR, "
            + SHOW_COUNT_COLUMN + " INTEGER, "
            + COVER_IMAGE_COLUMN + " VARCHAR  )";
    private static final String[] COLUMNS = new String[]{VIDEO_ID_COLUMN, VIDEO_URL_COLUMN, COVER_IMAGE_COLUMN, SHOW_COUNT_COLUMN};


    /**
     * The table is created only on an upgrade from version 1; other upgrade paths leave the schema
     * as it is. Unlike onCreate, a failure here is not caught.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation errors, such as an existing table, are swallowed.
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Throwable throwable) {

        }
    }

    /**
     * 获取分享配置
     */
    public GameSDKOption.VideoShareConfig getFirstShareConfig() {
        if (database == null) {
            return null;
        }
        GameSDKOption.VideoShareConfig config = null;
        Cursor cursor = null;
        try {
            // Sorting by show count ascending with limit 1 picks the least-shown row; with counts
            // 3, 0 and 5, the row with 0 is returned.
            cursor = database.query(TABLE_NAME, COLUMNS, null, null, null, null, SHOW_COUNT_COLUMN + " ASC ", "  1");
            if (cursor != null && cursor.moveToFirst()) {
                config = new GameSDKOption.VideoShareConfig();
                // The column is declared VARCHAR but is read back as an int, the same form in
                // which saveShareConfigs writes it.
                config.videoId = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_ID_COLUMN));
                config.showCount = cursor.getInt(cursor.getColumnIndexOrThrow(SHOW_COUNT_COLUMN));
                config.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_URL_COLUMN));
                config.coverImage = cursor.getString(cursor.getColumnIndexOrThrow(COVER_IMAGE_COLUMN));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the table is empty or the query failed.
        return config;
    }

    /**
     * 更新展示次数
     */
    public void updateShowCount(int id, int showCount) {
        if (database == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(SHOW_COUNT_COLUMN, showCount);
            database.update(TABLE_NAME, values, VIDEO_ID_COLUMN + " =?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存分享配置到数据库
     */
    public void saveShareConfigs(final List<GameSDKOption.VideoShareConfig> configs) {
        if (database == null || configs == null) {
            return;
        }
        /**
         * 1、查询出原来的展示次数
         * 2、更新表中数据，原来展示次数查询不到的，视图展示次数为0
         * 3、删除 展示次数表 中 不在新的配置中的记录
         */
        database.beginTransaction();
        try {
            // Existing counts are read inside the same transaction, before any row is replaced.
            SparseIntArray showCounts = loadShowCounts();
            for (GameSDKOption.VideoShareConfig config : configs) {
                ContentValues values = new ContentValues();
                values.put(VIDEO_ID_COLUMN, config.videoId);
                values.put(VIDEO_URL_COLUMN, config.videoUrl);
                values.put(COVER_IMAGE_COLUMN, config.coverImage);
                // SparseIntArray.get returns 0 for an unseen ID, so new entries start at a count
                // of 0. With old counts {7:4, 9:2} and a new list [7, 11], the table stores 7 with
                // 4 and 11 with 0.
                values.put(SHOW_COUNT_COLUMN, showCounts.get(config.videoId));
                // Removing each kept ID leaves only the IDs missing from the new list, which are
                // deleted below; in the example only 9 remains.
                showCounts.delete(config.videoId);
                database.replace(TABLE_NAME, null, values);
            }
            //删除不在新配置中的数据
            int size = showCounts.size();
            int[] keys = new int[size];
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    keys[i] = showCounts.keyAt(i);
                }
            }
            if (size > 0) {
                // The int IDs are joined straight into the IN list, for example "DELETE FROM
                // high_quality_share_video WHERE share_video_id in (9)". An empty configs list
                // therefore deletes every existing row.
                StringBuilder del = new StringBuilder("DELETE FROM ")
                        .append(TABLE_NAME)
                        .append(" WHERE ").append(VIDEO_ID_COLUMN).
                                append(" in ").append('(');
                for (int i = 0; i < size; i++) {
                    String comma = i > 0 ? "," : "";
                    del.append(comma).append(keys[i]);
                }
                del.append(')');
                database.execSQL(del.toString());
            }
            // Reached only when every step succeeded; any exception skips it, so endTransaction
            // rolls back all replaces and deletes.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Maps each stored video ID to its show count. If the query fails, it returns whatever was
     * read so far, possibly nothing, and then saved entries restart at 0 while no old rows are
     * deleted.
     */
    private SparseIntArray loadShowCounts() {
        SparseIntArray showCounts = new SparseIntArray();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{VIDEO_ID_COLUMN, SHOW_COUNT_COLUMN}, null, null, null, null, SHOW_COUNT_COLUMN + " ASC ");
            while (cursor != null && cursor.moveToNext()) {
                showCounts.put(cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_ID_COLUMN)), cursor.getInt(cursor.getColumnIndexOrThrow(SHOW_COUNT_COLUMN)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return showCounts;
    }


}
