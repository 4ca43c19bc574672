/*
 * Base for credentials binder proxies. obtainParcel starts a request headed by the interface
 * descriptor, and transact sends it synchronously and rethrows any exception the remote side wrote
 * into the reply.
 */
package com.google.android.gms.internal.credentials;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CredentialsProxyBase implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected CredentialsProxyBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  protected final Parcel obtainParcel() {
    Parcel p = Parcel.obtain();
    p.writeInterfaceToken(descriptor);
    return p;
  }

  protected final void transact(int methodId, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(methodId, data, reply, 0);
      reply.readException();
    } finally {
      // Both parcels are recycled even when the call throws, so callers must not touch data after
      // transact.
      data.recycle();
      reply.recycle();
    }
  }
}
