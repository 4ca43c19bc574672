package com.google.android.gms.internal.credentials;

import android.os.IBinder;

/**
 * Proxy for ICredentialsService that only holds the binder and descriptor.
 */
public final class CredentialsServiceProxy extends CredentialsProxyBase implements ICredentialsService {
  CredentialsServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
  }
}
