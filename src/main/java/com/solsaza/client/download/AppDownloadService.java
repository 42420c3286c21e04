/*
 * Android service that hands its download binder to bound clients. On creation it publishes the
 * shared DownloadHelper in a static field, where the binder looks it up.
 */
package com.solsaza.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AppDownloadService extends Service {
    private String logTag = "lmgc";
    public static DownloadHelper downloadHelper;
    private DownloadStub binder = new DownloadBinderImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i(this.logTag, "AppDownloadService onCreate()");
        // Android calls onCreate before onBind, so the static helper is set before any binder call
        // can use it.
        downloadHelper = DownloadHelper.getInstance(this.getApplicationContext());
    }
}
