/*
 * Client-side proxy that packs each IServiceDownload call into a Parcel and sends it to the remote
 * binder. It uses transaction codes 1 to 5, matching the switch in DownloadStub.onTransact. Each
 * call writes the interface token, then the string arguments in parameter order, and waits for the
 * reply. readException rethrows any remote exception, and a long is read back where the method
 * returns one. Both parcels go back to the pool in finally, even when transact throws.
 */
package com.solsaza.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DownloadServiceProxy implements IServiceDownload {
    private IBinder remote;

    DownloadServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Writes the URL, app name and file name in that order; the stub reads them in the same order,
     * so a reorder on either side would silently mix up the values.
     */
    public final long enqueueDownload(String downloadUrl, String appName, String fileName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.solsaza.client.download.IServiceDownload");
            data.writeString(downloadUrl);
            data.writeString(appName);
            data.writeString(fileName);
            // Flag 0 makes a synchronous call that blocks until the service replies.
            this.remote.transact(1, data, reply, 0);
            // Must come before readLong, because the stub writes the no-exception header before
            // the result.
            reply.readException();
            return reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void onInstalled(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.solsaza.client.download.IServiceDownload");
            data.writeString(packageName);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void onUninstalled(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.solsaza.client.download.IServiceDownload");
            data.writeString(packageName);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final long isInstalled(String filePath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.solsaza.client.download.IServiceDownload");
            data.writeString(filePath);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
            return reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final long getStatus(String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.solsaza.client.download.IServiceDownload");
            data.writeString(packageName);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
