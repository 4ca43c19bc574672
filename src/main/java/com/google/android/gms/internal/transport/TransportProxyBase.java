/*
 * Base for transport binder proxies. createParcel starts a request headed by the interface
 * descriptor. transact sends it and hands the reply back to the caller, while transactAndRecycle
 * sends it and discards the reply.
 */
package com.google.android.gms.internal.transport;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class TransportProxyBase implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected TransportProxyBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  protected final Parcel createParcel() {
    Parcel p = Parcel.obtain();
    p.writeInterfaceToken(descriptor);
    return p;
  }

  protected final Parcel transact(int methodId, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(methodId, data, reply, 0);
      reply.readException();
      // The reply comes back unrecycled, so the caller owns it and must recycle it after reading
      // results.
      return reply;
    } catch (RuntimeException e) {
      // Exceptions raised by readException are runtime ones, so this releases the reply the caller
      // will never receive.
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
  }

  protected final void transactAndRecycle(int methodId, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(methodId, data, reply, 0);
      reply.readException();
    } finally {
      data.recycle();
      reply.recycle();
    }
  }
}
