/*
 * Keeps download records in one SQLite table keyed by file name, so rows are found by download id
 * or status but rewritten by file name. insert creates or replaces a row in DOWNLOADING state with
 * only the fields known at enqueue time, and update later fills the remaining columns. query maps
 * every matching row back into a DownloadRecord. Status is stored as the TaskStatus constant name,
 * so callers compare against toString() values.
 */
package com.solsaza.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsaza.client.enums.TaskStatus;
import com.solsaza.client.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

// Download records, one row a file name: a new download of the same file takes its row over.
public final class TaskDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "tasks";

    public TaskDatabase(Context context) {
        // Database file tasks.db at schema version 1; because onUpgrade is empty, raising the
        // version would leave the existing table unchanged.
        super(context, "tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // fileName is the primary key, which is what lets insert's CONFLICT_REPLACE drop an older
        // row for the same file; downloadId carries no uniqueness constraint.
        db.execSQL("CREATE TABLE " + TABLE + " (fileName TEXT PRIMARY KEY, downloadId INTEGER, packageName TEXT,"
                + " versionCode TEXT, downloadUrl TEXT, appId TEXT, iconUrl TEXT, status TEXT, filePath TEXT, appName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(long downloadId, String downloadUrl, String appName, String fileName) {
        ContentValues values = new ContentValues();
        values.put("fileName", fileName);
        values.put("downloadId", downloadId);
        values.put("downloadUrl", downloadUrl);
        values.put("appName", appName);
        values.put("status", TaskStatus.DOWNLOADING.toString());
        // CONFLICT_REPLACE deletes the conflicting row first. Re-enqueueing x.apk under id 9
        // therefore discards the row for id 7 along with its status and path, and every column not
        // set here becomes null.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The id arrives as a string and is bound as a selection argument against the INTEGER column.
     * If several rows share an id, only the first returned is used; null means no row.
     */
    public DownloadRecord findByDownloadId(String downloadId) {
        List<DownloadRecord> records = query("downloadId = ?", downloadId);
        return records.isEmpty() ? null : records.get(0);
    }

    public List<DownloadRecord> queryByStatus(TaskStatus status) {
        return query("status = ?", status.toString());
    }

    /**
     * Writes every non-key column, nulls included, and matches only on fileName. downloadId is not
     * written, so it keeps the value from insert. A file name with no row updates nothing and
     * raises no error.
     */
    public void update(DownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("packageName", record.getPackageName());
        values.put("versionCode", record.getVersionCode());
        values.put("downloadUrl", record.getDownloadUrl());
        values.put("appId", record.getAppId());
        values.put("iconUrl", record.getIconUrl());
        values.put("status", record.getStatus());
        values.put("filePath", record.getFilePath());
        values.put("appName", record.getAppName());
        getWritableDatabase().update(TABLE, values, "fileName = ?", new String[]{record.getFileName()});
    }

    private List<DownloadRecord> query(String selection, String value) {
        List<DownloadRecord> records = new ArrayList<>();
        // A null projection selects all columns. try-with-resources closes the cursor even if a
        // getColumnIndexOrThrow call fails on a missing column.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, new String[]{value}, null, null, null)) {
            while (cursor.moveToNext()) {
                DownloadRecord record = new DownloadRecord();
                record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                record.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("packageName")));
                record.setVersionCode(cursor.getString(cursor.getColumnIndexOrThrow("versionCode")));
                record.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("downloadUrl")));
                record.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appId")));
                record.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow("iconUrl")));
                record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                record.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
                record.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appName")));
                records.add(record);
            }
        }
        // Empty list, never null, when nothing matches.
        return records;
    }
}
