/*
 * Extends Binder as the base for b, but both of its overrides throw NoSuchMethodError instead of
 * returning a binder or dispatching a call.
 */
package com.google.android.gms.internal.do_;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class c extends Binder implements IInterface {
    private static e f;

    @Override
    public IBinder asBinder() {
        throw new NoSuchMethodError();
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        throw new NoSuchMethodError();
    }
}
