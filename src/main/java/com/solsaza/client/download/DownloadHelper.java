/*
 * Process-wide singleton that queues APK downloads through the system DownloadManager and records
 * each one in TaskDatabase. It also reconciles the stored records with what is actually installed.
 * The first enqueueDownload call registers the completion and package-added receivers. Those
 * receivers read the package-visible database, context and downloadId fields and call back into
 * checkInstalledTasks.
 */
package com.solsaza.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.solsaza.client.db.TaskDatabase;
import com.solsaza.client.enums.TaskStatus;
import com.solsaza.client.install.InstallManager;
import com.solsaza.client.model.DownloadRecord;
import com.solsaza.client.util.AppConfig;
import com.solsaza.client.util.AppUtils;
import com.solsaza.client.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public final class DownloadHelper {
    /**
     * Static, but assigned in the constructor, so it holds the manager from the first getInstance
     * caller's context.
     */
    private static DownloadManager downloadManager;
    private static DownloadHelper instance = null;
    TaskDatabase database;
    long downloadId;
    Context context;
    private BroadcastReceiver completeReceiver = new CompleteReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
    /**
     * Set the first time the receivers are registered and never reset, so the receivers are
     * registered at most once for the helper's lifetime.
     */
    private boolean receiversRegistered;

    private DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        this.database = new TaskDatabase(this.context);
        // Reconciles at construction, so records that finished while the process was not running
        // are rechecked at once.
        checkInstalledTasks();
    }

    /**
     * Lazily creates the singleton without synchronization. The first caller's context is kept for
     * every later call, which is why AppDownloadService passes the application context.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    // Encodes every path segment after the host as GB2312 and writes spaces as %20; the query stays as given.
    private static String encodeUrl(String downloadUrl) {
        int queryStart = downloadUrl.indexOf('?') < 0 ? downloadUrl.length() : downloadUrl.indexOf('?');
        String[] segments = downloadUrl.substring(0, queryStart).split("/");

        for (int i = 1; i < segments.length; i++) {
            try {
                segments[i] = i > 2 ? URLEncoder.encode(segments[i], "GB2312") : segments[i];
            } catch (UnsupportedEncodingException e) {
                // If the encoding fails, the segment stays as given and is still appended.
                e.printStackTrace();
            }
            segments[0] = segments[0] + "/" + segments[i];
        }

        // URLEncoder writes spaces as '+', and this step turns them into %20.
        segments[0] = segments[0].replaceAll("\\+", "%20");

        return segments[0] + downloadUrl.substring(queryStart);
    }

    public static void onInstalled() {
    }

    public static void onUninstalled() {
    }

    public static int isInstalled() {
        return 1;
    }

    public static int getStatus() {
        return 1;
    }

    /**
     * The request uses the encoded URL. The MIME type comes from the original URL's extension, and
     * the original URL is what gets stored. Returns the DownloadManager id, which CompleteReceiver
     * later uses to find the record.
     */
    public final long enqueueDownload(String downloadUrl, String appName, String fileName) {
        Uri uri = Uri.parse(encodeUrl(downloadUrl));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may run over mobile data or Wi-Fi, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(appName);
        long enqueue = downloadManager.enqueue(request);
        // The record is inserted after enqueue so that it carries the same id the completion
        // broadcast will report.
        this.database.insert(enqueue, downloadUrl, appName, fileName);
        // Every call after the first returns here, so each receiver is registered only once.
        if (this.receiversRegistered) {
            return enqueue;
        }
        this.receiversRegistered = true;
        this.context.registerReceiver(this.completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter must list that
        // scheme or it matches nothing.
        intentFilter.addDataScheme("package");
        this.context.registerReceiver(this.packageReceiver, intentFilter);
        return enqueue;
    }

    /**
     * On first launch, tasks are synced once through InstallManager and the flag is cleared. Then
     * each SUCCESS record whose resolved file counts as installed becomes INSTALLED, is saved, and
     * is reported through notifyInstalled. Records not yet installed stay SUCCESS and are checked
     * again on the next package-added broadcast.
     */
    public final void checkInstalledTasks() {
        if (AppConfig.firstLaunch) {
            InstallManager installManager = new InstallManager();
            installManager.syncTasks(this.context, this.database);
            AppConfig.firstLaunch = false;
        }
        for (DownloadRecord downloadRecord : this.database.queryByStatus(TaskStatus.SUCCESS)) {
            String filePath = AppUtils.resolvePath(this.context, downloadRecord.getFileName());
            if (AppUtils.isInstalled(this.context, filePath)) {
                downloadRecord.setStatus(TaskStatus.INSTALLED.toString());
                AppUtils.formatDate(new Date());
                this.database.update(downloadRecord);
                Logger.debug(downloadRecord.getFilePath() + "--------Detect Install-------");
                AppUtils.notifyInstalled(this.context, filePath, downloadRecord.getPackageName(), downloadRecord.getVersionCode());
            } else {
                Logger.debug(downloadRecord.getFilePath() + "--------Detect Not Install-------");
            }
        }
    }
}
