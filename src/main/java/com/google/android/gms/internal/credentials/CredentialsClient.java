/*
 * Connects to the remote credentials service through the GmsClient base, supplying its descriptor,
 * start action and minimum APK version. The binder the connection returns becomes an
 * ICredentialsService, used directly when it lives in this process and otherwise wrapped in
 * CredentialsServiceProxy. The options given at construction become the extras bundle for each
 * service request.
 */
package com.google.android.gms.internal.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CredentialsClient extends com.google.android.gms.common.internal.GmsClient<IInterface> {

  private final com.google.android.gms.auth.api.Auth.AuthCredentialsOptions options;

  public CredentialsClient(Context context,
                           Looper looper,
                           com.google.android.gms.common.internal.ClientSettings settings,
                           com.google.android.gms.auth.api.Auth.AuthCredentialsOptions options,
                           com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectedListener,
                           com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, 68, settings, connectedListener, connectionFailedListener);

    this.options = options;
  }

  @Override
  protected final IInterface createServiceInterface(IBinder binder) {
    if (binder == null) return null;

    // A remote binder returns null here, so only an in-process service object passes the
    // instanceof check.
    IInterface i = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    if (i instanceof ICredentialsService) {
      return (ICredentialsService) i;
    }
    return new CredentialsServiceProxy(binder);
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.auth.api.credentials.service.START";
  }

  @Override
  protected final Bundle getGetServiceRequestExtraArgs() {
    // Null options are accepted, unlike in AuthClient; each request then gets a fresh empty bundle
    // rather than a shared one.
    if (options == null) {
      return new Bundle();
    }

    return options.toBundle();
  }

  @Override
  public final int getMinApkVersion() {
    return 12800000;
  }
}
