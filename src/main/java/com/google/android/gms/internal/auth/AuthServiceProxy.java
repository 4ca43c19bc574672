/*
 * Wraps a remote auth binder, giving AuthProxyBase the fixed auth service descriptor.
 */
package com.google.android.gms.internal.auth;

import android.os.IBinder;

public final class AuthServiceProxy extends AuthProxyBase
    implements IAuthService {

  AuthServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
  }
}
