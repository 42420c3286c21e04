/*
 * Binder contract shared by DownloadStub on the service side and DownloadServiceProxy on the
 * client side. Each method uses one transaction code, 1 through 5, in declaration order.
 */
package com.solsaza.client.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceDownload extends IInterface {
    long enqueueDownload(String downloadUrl, String appName, String fileName) throws RemoteException;

    void onInstalled(String fileName) throws RemoteException;

    void onUninstalled(String fileName) throws RemoteException;

    long isInstalled(String filePath) throws RemoteException;

    long getStatus(String packageName) throws RemoteException;
}
