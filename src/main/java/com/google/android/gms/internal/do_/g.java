/*
 * Proxies the advertising-id service over a binder. Each method builds a token-prefixed request,
 * sends it with a fixed transaction code and reads one value from the reply.
 */
package com.google.android.gms.internal.do_;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class g extends f implements a {

    g(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean c() throws RemoteException {
        Parcel parcel = f(6, w_());
        // d.f reads an int and treats any nonzero value as true.
        boolean readBoolean = d.f(parcel);
        // The reply is recycled only after its value has been read out of it.
        parcel.recycle();
        return readBoolean;
    }

    @Override
    public final String f() throws RemoteException {
        Parcel parcel = f(1, w_());
        String readString = parcel.readString();
        parcel.recycle();
        return readString;
    }

    @Override
    public final boolean f(boolean enabled) throws RemoteException {
        Parcel requestParcel = w_();
        d.f(requestParcel, enabled);
        Parcel parcel = f(2, requestParcel);
        boolean readBoolean = d.f(parcel);
        parcel.recycle();
        return readBoolean;
    }
}
