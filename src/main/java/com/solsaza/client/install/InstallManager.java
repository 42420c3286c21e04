/*
 * Reconciles the task table with the system DownloadManager. Any download the system reports as
 * successful whose record still says DOWNLOADING moves to SUCCESS, with its path resolved under
 * the public Downloads directory. Other system statuses and records already past DOWNLOADING are
 * left alone, so running it again changes nothing.
 */
package com.solsaza.client.install;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.solsaza.client.db.TaskDatabase;
import com.solsaza.client.enums.TaskStatus;
import com.solsaza.client.model.DownloadRecord;
import com.solsaza.client.util.AppUtils;

public final class InstallManager {
    // Records the downloads that finished while no CompleteReceiver was listening, as it would have.
    public final void syncTasks(Context context, TaskDatabase database) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An unfiltered Query walks every download the manager reports, not only those in the
        // table.
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                    continue;
                }
                // The system id is turned into a string for the lookup; ids with no row give null
                // and are skipped.
                DownloadRecord record = database.findByDownloadId(Long.toString(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))));
                if (record != null && TaskStatus.DOWNLOADING.toString().equals(record.getStatus())) {
                    record.setStatus(TaskStatus.SUCCESS.toString());
                    record.setFilePath(AppUtils.resolvePath(context, record.getFileName()));
                    database.update(record);
                }
            }
        }
    }
}
