/*
 * Declares the one request, which sends a site key along with a g callback.
 */
package com.google.android.gms.internal.else_;

import android.os.IInterface;
import android.os.RemoteException;

public interface x extends IInterface {
    void f(g callbacks, String siteKey) throws RemoteException;
}
