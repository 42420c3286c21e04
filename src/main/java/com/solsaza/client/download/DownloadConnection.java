/*
 * Client-side connection callback. It converts the bound service's binder into an IServiceDownload
 * and stores it for DownloadServiceConnector.getService. A disconnect leaves the stored reference
 * as it was.
 */
package com.solsaza.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DownloadConnection implements ServiceConnection {
    DownloadConnection() {
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.i("LMGC", "ServiceConnection -> onServiceConnected");
        DownloadServiceConnector.service = DownloadStub.asInterface(iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
