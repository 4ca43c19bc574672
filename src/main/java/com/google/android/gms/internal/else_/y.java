/*
 * Marshals x's request over the binder as the token, then the callback binder, then the site key,
 * and sends it as code 6.
 */
package com.google.android.gms.internal.else_;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class y extends f implements x {
    y(IBinder binder) {
        super(binder, "com.google.android.gms.safetynet.internal.ISafetyNetService");
    }

    @Override
    public final void f(g callbacks, String siteKey) throws RemoteException {
        Parcel requestParcel = f();
        d.f(requestParcel, callbacks);
        requestParcel.writeString(siteKey);
        // Only an exception is read back here; the result arrives later through the callbacks.
        f(6, requestParcel);
    }
}
