/*
 * Service-side base binder. It registers itself as the local IServiceDownload and turns an
 * incoming binder into either that local object or a proxy. It decodes incoming transactions into
 * calls on the abstract methods that DownloadBinderImpl implements.
 */
package com.solsaza.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadStub extends Binder implements IServiceDownload {
    public DownloadStub() {
        // Registering the descriptor lets queryLocalInterface return this object within the same
        // process, so local calls skip parceling.
        attachInterface(this, "com.solsaza.client.download.IServiceDownload");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Returns null for a null binder. When the binder lives in this process and implements
     * IServiceDownload, the object itself is returned. Otherwise the binder is wrapped in a
     * DownloadServiceProxy.
     */
    public static IServiceDownload asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.solsaza.client.download.IServiceDownload");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof IServiceDownload)) ? new DownloadServiceProxy(iBinder) : (IServiceDownload) queryLocalInterface;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        long result;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.solsaza.client.download.IServiceDownload");
                return true;
            case 1:
                // enforceInterface throws when the caller wrote a different descriptor, so a
                // mismatched client never reaches the method.
                data.enforceInterface("com.solsaza.client.download.IServiceDownload");
                // Java evaluates arguments left to right, so the three reads yield URL, app name
                // and file name in that order.
                result = enqueueDownload(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            case 2:
                data.enforceInterface("com.solsaza.client.download.IServiceDownload");
                onInstalled(data.readString());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.solsaza.client.download.IServiceDownload");
                onUninstalled(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.solsaza.client.download.IServiceDownload");
                result = isInstalled(data.readString());
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            case 5:
                data.enforceInterface("com.solsaza.client.download.IServiceDownload");
                result = getStatus(data.readString());
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
