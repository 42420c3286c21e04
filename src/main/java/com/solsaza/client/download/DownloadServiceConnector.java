/*
 * Static client entry point for the download service. bind() binds to AppDownloadService and also
 * starts it, then runs AppConfig initialization when needed. getService() stays null until
 * DownloadConnection receives the binder, which happens asynchronously after bind returns.
 */
package com.solsaza.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.solsaza.client.util.AppConfig;

public final class DownloadServiceConnector {
    private static Context context;
    private static ServiceConnection connection = new DownloadConnection();
    static IServiceDownload service;

    public static IServiceDownload getService() {
        return service;
    }

    public static void bind(Context context) {
        DownloadServiceConnector.context = context;
        context.bindService(new Intent(DownloadServiceConnector.context, AppDownloadService.class), connection, Context.BIND_AUTO_CREATE);
        context.startService(new Intent(DownloadServiceConnector.context, AppDownloadService.class));
        if (AppConfig.needsInit(DownloadServiceConnector.context)) {
            AppConfig.init(DownloadServiceConnector.context);
        }
    }

    /**
     * Unbinds the shared connection object, so it must follow a bind() made through this class.
     */
    public static void unbind(Context context) {
        context.unbindService(connection);
    }
}
