/*
 * Handles the system download-complete broadcast. It finds the stored record for the finished
 * download id and asks DownloadManager whether that download succeeded. On success it marks the
 * record SUCCESS, stores the resolved file path, and starts installation when the file exists.
 */
package com.solsaza.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.solsaza.client.enums.TaskStatus;
import com.solsaza.client.model.DownloadRecord;
import com.solsaza.client.util.AppUtils;
import com.solsaza.client.util.Logger;

import java.io.File;

final class CompleteReceiver extends BroadcastReceiver {
    private DownloadHelper helper;

    CompleteReceiver(DownloadHelper downloadHelper) {
        this.helper = downloadHelper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.log("intent", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        // Also copies the id into the helper's shared field. When the extra is absent, 0 is used
        // for both the log line and the lookup.
        this.helper.downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        DownloadRecord record = this.helper.database.findByDownloadId(Long.toString(this.helper.downloadId));
        try (Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(this.helper.downloadId))) {
            // Returns with nothing changed when no record matches, DownloadManager has no row for
            // the id, or the status is anything other than successful. The try-with-resources
            // closes the cursor before the record is updated.
            if (record == null || !cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
        }
        Logger.log("down", "下载完成");
        record.setStatus(TaskStatus.SUCCESS.toString());
        record.setFilePath(AppUtils.resolvePath(this.helper.context, record.getFileName()));
        this.helper.database.update(record);
        // Installation starts only if the resolved path exists on disk. A missing file leaves the
        // record SUCCESS but not installed.
        if (new File(record.getFilePath()).exists()) {
            AppUtils.installApk(this.helper.context, record.getFilePath());
        }
    }
}
