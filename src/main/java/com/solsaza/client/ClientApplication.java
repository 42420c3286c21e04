/*
 * Binds the download service through DownloadServiceConnector as soon as each process creates its
 * application object.
 */
package com.solsaza.client;

import android.app.Application;

import com.solsaza.client.download.DownloadServiceConnector;

public final class ClientApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadServiceConnector.bind(this);
    }
}
