/*
 * Base for transport binder stubs that attaches itself under its descriptor so same-process
 * lookups return it directly. onTransact checks the interface token for user call codes, lets
 * Binder try system codes, and sends anything unhandled to dispatchTransaction, which subclasses
 * override and which returns false here.
 */
package com.google.android.gms.internal.transport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class TransportStub extends Binder implements IInterface {
  private static TransportListener delegate;

  protected TransportStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public boolean onTransact(int methodId, Parcel data, Parcel reply, int mode) throws RemoteException {
    boolean handled = false;
    // codes above the last user call code are system transactions handled by Binder
    if (methodId <= 0xFFFFFF) {
      // enforceInterface throws SecurityException if the caller wrote a different interface token.
      data.enforceInterface(this.getInterfaceDescriptor());
    } else {
      handled = super.onTransact(methodId, data, reply, mode);
    }

    if (handled) return true;

    return dispatchTransaction(methodId, data, reply, mode);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  protected boolean dispatchTransaction(int methodId, Parcel data, Parcel reply, int mode) throws RemoteException {
    return false;
  }
}
