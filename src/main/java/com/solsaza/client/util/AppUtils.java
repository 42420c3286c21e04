/*
 * Static helpers around APK files and packages. They build the Downloads path, launch the system
 * installer, and compare an archive's version with the installed one. They also broadcast an
 * install notice that only this app receives.
 */
package com.solsaza.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppUtils {
    public static String resolvePath(Context context, String fileName) {
        // The context is unused; the result is the public Downloads directory plus the file name,
        // e.g. Downloads/b.apk.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getPath();
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type; the new-task flag allows starting the activity from a
        // context that is not an activity.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isInstalled(Context context, String path) {
        PackageManager packageManager = context.getPackageManager();
        // Reads package name and versionCode from the APK file itself; null when the file cannot
        // be parsed as a package.
        PackageInfo archive = packageManager.getPackageArchiveInfo(path, 0);
        if (archive == null) {
            return false;
        }
        try {
            // Counts as installed only if the installed versionCode is at least the archive's.
            // Archive 3 with installed 2 gives false and 3 with 3 gives true. An absent package
            // throws and gives false.
            return packageManager.getPackageInfo(archive.packageName, 0).versionCode >= archive.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static void notifyInstalled(Context context, String filePath, String packageName, String versionCode) {
        Intent intent = new Intent("com.solsaza.client.action.INSTALLED");
        // setPackage restricts delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("filePath", filePath);
        intent.putExtra("packageName", packageName);
        intent.putExtra("versionCode", versionCode);
        context.sendBroadcast(intent);
    }
}
