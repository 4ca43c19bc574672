/*
 * Base for credentials binder stubs. The constructor registers this object under a descriptor so
 * queryLocalInterface finds it in-process. onTransact checks the interface token on user call
 * codes and then hands them to dispatchTransaction, which subclasses override; the version here
 * handles nothing and returns false.
 */
package com.google.android.gms.internal.credentials;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CredentialsStub extends Binder implements IInterface {
  private static CredentialsListener delegate;

  protected CredentialsStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public boolean onTransact(int methodId, Parcel data, Parcel reply, int mode) throws RemoteException {
    boolean handled = false;
    // codes above the last user call code are system transactions handled by Binder
    if (methodId <= 0xFFFFFF) {
      // enforceInterface throws SecurityException when the incoming token does not match this
      // stub's descriptor.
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
