/*
 * Stands in for platform events Robolectric will not produce by itself: process death, service
 * start and connection, download completion and package installation. Steps that post work idle
 * the main looper afterwards, so receivers have run before the caller asserts. Call order matters:
 * newProcess first, then startService before getService() or record. finishDownload must come
 * before install, so the APK file exists and the record has its path.
 */
package com.solsaza.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.solsaza.client.model.DownloadRecord;
import com.solsaza.client.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/** The system's parts that Robolectric lacks, played for the tests and the example. */
public final class SystemSteps {
    /** Forgets the statics an earlier test in this JVM left, as a new process would. */
    public static void newProcess() throws ReflectiveOperationException {
        // Clears DownloadHelper's private static instance by reflection; without this a later test
        // would reuse the helper and database of an earlier one.
        Field instance = DownloadHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.firstLaunch = true;
        // channel is left as it is, so AppConfig.needsInit stays false across tests.
        DownloadServiceConnector.service = null;
    }

    /** Creates AppDownloadService and hands its binder to the connections the app bound. */
    public static IBinder startService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AppDownloadService.class);
        // Creates the service through Robolectric and takes its binder straight from onBind.
        IBinder binder = Robolectric.buildService(AppDownloadService.class, intent).create().get().onBind(intent);
        // Lets work that onCreate posted to the main looper finish before the connections are
        // told.
        idle();
        // Hands the binder to every connection the application registered, which is how
        // DownloadServiceConnector.getService() becomes non-null.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, AppDownloadService.class), binder);
        }
        return binder;
    }

    /** The record the running service keeps for that download. */
    public static DownloadRecord record(long downloadId) {
        // Reads through the running service's static helper, so it needs startService first; an id
        // with no row gives null.
        return AppDownloadService.downloadHelper.database.findByDownloadId(Long.toString(downloadId));
    }

    public static ShadowDownloadManager.ShadowRequest request(long downloadId) {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The shadow request lets tests read the URI, title and destination, or set the status the
        // system would report.
        return shadowOf(shadow.getRequest(downloadId));
    }

    /** Finishes a download as DownloadManager would: its bytes at the destination, then DOWNLOAD_COMPLETE. */
    public static File finishDownload(long downloadId) throws IOException {
        // The destination was set at enqueue time; its path is where the record's filePath should
        // point.
        File file = new File(request(downloadId).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only two bytes are written: the file's existence matters, since install supplies the
            // archive info separately.
            out.write("PK".getBytes());
        }
        // The status is set before the broadcast so the receiver sees the download as successful.
        request(downloadId).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        idle();
        return file;
    }

    /** Installs as the installer would: the archive's package at archiveVersion, installed at installedVersion (none when 0), then PACKAGE_ADDED. */
    public static void install(File apk, String packageName, int archiveVersion, int installedVersion) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers what getPackageArchiveInfo reports for this path, the archive side of
        // AppUtils.isInstalled.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), packageInfo(packageName, archiveVersion));
        // 0 leaves the package uninstalled, so getPackageInfo throws and the installed check
        // fails.
        if (installedVersion > 0) {
            shadowOf(app.getPackageManager()).installPackage(packageInfo(packageName, installedVersion));
        }
        // The package: data URI carries the package name, in the form PACKAGE_ADDED uses.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    private static PackageInfo packageInfo(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        return info;
    }

    public static void idle() {
        // Runs everything queued on the main looper, where broadcast receivers are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
