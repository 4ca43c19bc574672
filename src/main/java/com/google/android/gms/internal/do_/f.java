/*
 * Holds the remote binder and descriptor and performs synchronous calls for g. w_ starts a request
 * with the interface token, and f sends it and returns the reply.
 */
package com.google.android.gms.internal.do_;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class f implements IInterface {
    private final IBinder f;
    private final String c;

    protected f(IBinder binder, String descriptor) {
        this.f = binder;
        this.c = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.f;
    }

    /**
     * The request is always recycled. The reply belongs to the caller, who must recycle it, except
     * on a RuntimeException, where it is recycled before the exception is rethrown.
     */
    protected final Parcel f(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.f.transact(code, parcel, obtain, 0);
            // This rethrows any exception the service wrote into the reply, so no result is read
            // from a failed call.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final Parcel w_() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.c);
        return obtain;
    }
}
