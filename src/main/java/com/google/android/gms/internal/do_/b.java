/*
 * Turns a binder into an a. A null binder gives null, an in-process a is returned as it is, and
 * any other binder is wrapped in the g proxy.
 */
package com.google.android.gms.internal.do_;

import android.os.IBinder;
import android.os.IInterface;

public abstract class b extends c implements a {
    public static a f(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Prefer the in-process implementation, otherwise wrap the remote binder.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iInterface instanceof a) {
            return (a) iInterface;
        } else {
            return new g(binder);
        }
    }
}
