/*
 * Lists the SafetyNet callbacks the service can deliver, one for each result type and each with
 * the request's Status. z maps incoming transaction codes onto them, and a supplies defaults that
 * throw.
 */
package com.google.android.gms.internal.else_;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface g extends IInterface {
    void c(Status status, boolean flag) throws RemoteException;

    void f(Status status) throws RemoteException;

    void f(Status status, com.google.android.gms.safetynet.zza result) throws RemoteException;

    void f(Status status, com.google.android.gms.safetynet.zzd result) throws RemoteException;

    void f(Status status, com.google.android.gms.safetynet.SafeBrowsingData result) throws RemoteException;

    void f(Status status, com.google.android.gms.safetynet.zzf result) throws RemoteException;

    void f(Status status, com.google.android.gms.safetynet.zzh result) throws RemoteException;

    /**
     * This differs from c(Status, boolean) only by name: z sends code 4 here and code 10 to c.
     */
    void f(Status status, boolean flag) throws RemoteException;

    void f(String value) throws RemoteException;
}
