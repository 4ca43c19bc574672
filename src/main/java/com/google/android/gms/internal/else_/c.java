/*
 * Serves as the receiving end of a binder interface. The constructor registers this object under
 * the given descriptor. onTransact checks the caller's token before it passes user codes to f,
 * which subclasses override.
 */
package com.google.android.gms.internal.else_;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class c extends Binder implements IInterface {
    private static e f;

    protected c(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Returning false tells the binder that the code is unknown.
     */
    protected boolean f(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        boolean handled;
        // Codes above the user range (0xFFFFFF) are handled by the base Binder.
        if (code <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
            handled = false;
        } else {
            handled = super.onTransact(code, parcel, parcel2, flags);
        }
        return handled ? true : f(code, parcel, parcel2, flags);
    }
}
