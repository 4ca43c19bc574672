/*
 * Base for auth binder proxies that keeps the binder and interface descriptor given at
 * construction and returns the binder from asBinder.
 */
package com.google.android.gms.internal.auth;

import android.os.IBinder;
import android.os.IInterface;

public class AuthProxyBase implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected AuthProxyBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }
}
