/*
 * Sends requests to a remote SafetyNet binder for the y proxy. f() starts a parcel with the
 * interface token, and f(int, Parcel) makes the call.
 */
package com.google.android.gms.internal.else_;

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

    protected final Parcel f() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.c);
        return obtain;
    }

    /**
     * The reply is read only for an exception and is then recycled along with the request. The
     * call therefore returns nothing, and neither parcel can be used afterwards.
     */
    protected final void f(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.f.transact(code, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
