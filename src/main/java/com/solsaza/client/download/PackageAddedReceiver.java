/*
 * Reruns the helper's reconciliation whenever a package is added, so an installed APK's download
 * record moves from SUCCESS to INSTALLED.
 */
package com.solsaza.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageAddedReceiver extends BroadcastReceiver {
    private DownloadHelper helper;

    PackageAddedReceiver(DownloadHelper downloadHelper) {
        this.helper = downloadHelper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The broadcast's package name is not used; every SUCCESS record is rechecked.
        this.helper.checkInstalledTasks();
    }
}
