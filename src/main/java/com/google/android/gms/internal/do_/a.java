/*
 * Declares the three calls of the advertising-id service, and each of them can throw
 * RemoteException.
 */
package com.google.android.gms.internal.do_;

import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
    boolean c() throws RemoteException;

    String f() throws RemoteException;

    boolean f(boolean enabled) throws RemoteException;
}
