package com.solsaza.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
        Logger.log("intent", "" + intent.getLongExtra("extra_download_id", 0));
        this.helper.downloadId = intent.getLongExtra("extra_download_id", 0);
        DownloadRecord record = this.helper.database.findByDownloadId(Long.toString(this.helper.downloadId));
        Logger.log("down", "下载完成");
        record.setStatus(TaskStatus.SUCCESS.toString());
        record.setFilePath(AppUtils.resolvePath(this.helper.context, record.getFileName()));
        this.helper.database.update(record);
        if (new File(record.getFilePath()).exists()) {
            AppUtils.installApk(this.helper.context, record.getFilePath());
        }
    }
}
