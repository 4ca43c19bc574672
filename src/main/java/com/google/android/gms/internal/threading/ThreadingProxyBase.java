/*
 * Base for threading binder proxies. obtainParcel starts a request headed by the interface
 * descriptor. transact sends it and rethrows any exception from the reply, while transactOneway
 * sends it without waiting for any reply.
 */
package com.google.android.gms.internal.threading;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ThreadingProxyBase implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected ThreadingProxyBase(IBinder binder, String descriptor) {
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
      // Recycling happens on every path, so callers must not reuse data once transact returns.
      data.recycle();
      reply.recycle();
    }
  }

  protected final void transactOneway(int methodId, Parcel data) throws RemoteException {
    // always sends transaction code 1
    try {
      // A one-way call returns once queued, so no reply parcel exists and remote exceptions cannot
      // come back to the caller.
      binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }
}
