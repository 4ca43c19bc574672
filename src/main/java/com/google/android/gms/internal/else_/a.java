/*
 * Gives every callback method of g a body that throws UnsupportedOperationException, so that a
 * subclass overrides only the callbacks it expects. h, for example, overrides the zzf overload.
 * Three of these methods are final, so those callbacks always throw.
 */
package com.google.android.gms.internal.else_;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public class a extends z {
    @Override
    public final void c(Status status, boolean flag) {
        // z dispatches incoming transactions to these methods, so an unexpected callback raises
        // this exception from inside onTransact.
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(Status status, com.google.android.gms.safetynet.zza result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(Status status, com.google.android.gms.safetynet.zzd result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void f(Status status, com.google.android.gms.safetynet.SafeBrowsingData result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(Status status, com.google.android.gms.safetynet.zzf result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(Status status, com.google.android.gms.safetynet.zzh result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(Status status, boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void f(String value) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
