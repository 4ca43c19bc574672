package com.google.android.gms.internal.else_;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Callback interface; each method receives one kind of result together with its Status.
 */
public interface g extends IInterface {
    void c(Status status, boolean flag) throws RemoteException;

    void f(Status status) throws RemoteException;

    void f(Status status, com.google.android.gms.int_.b result) throws RemoteException;

    void f(Status status, com.google.android.gms.int_.c result) throws RemoteException;

    void f(Status status, com.google.android.gms.int_.h result) throws RemoteException;

    void f(Status status, com.google.android.gms.int_.u result) throws RemoteException;

    void f(Status status, com.google.android.gms.int_.x result) throws RemoteException;

    void f(Status status, boolean flag) throws RemoteException;

    /**
     * Receives a bare string with no Status.
     */
    void f(String value) throws RemoteException;
}
