/*
 * Connects to the remote auth service through the GmsClient base by naming the service descriptor
 * and start action. It turns the binder returned on connection into an IAuthService, reusing a
 * same-process object or wrapping a remote one in AuthServiceProxy. Every service request carries
 * the same extras bundle. Sign-in is required only when the settings carry an account name and
 * proxy-api scopes, and construction fails for any non-null options.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

public final class AuthClient extends com.google.android.gms.common.internal.GmsClient<IInterface> {

  private final Bundle extras;

  public AuthClient(Context context,
                    Looper looper,
                    com.google.android.gms.common.internal.ClientSettings settings,
                    com.google.android.gms.auth.api.AuthProxyOptions options,
                    com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectedListener,
                    com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, 16, settings, connectedListener, connectionFailedListener);

    // non-null options are rejected by this client
    if (options != null) {
      throw new NoSuchMethodError();
    }
    // Created once and returned by getGetServiceRequestExtraArgs on every call, so any entry added
    // to it is shared by all later requests.
    this.extras = new Bundle();
  }

  @Override
  public final boolean requiresSignIn() {
    com.google.android.gms.common.internal.ClientSettings settings = getClientSettings();
    // True only when the account name is non-empty and the scopes that apply to the auth proxy api are
    // non-empty.
    return !TextUtils.isEmpty(settings.getAccountName())
        && !settings.getApplicableScopes(com.google.android.gms.auth.api.Auth.PROXY_API).isEmpty();
  }

  @Override
  protected final IInterface createServiceInterface(IBinder binder) {
    if (binder == null) return null;

    // A binder from this process hands back its own interface object, so no proxy is needed; a
    // remote binder yields null here and falls through to the proxy.
    IInterface i = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
    if (i instanceof IAuthService) {
      return (IAuthService) i;
    }
    return new AuthServiceProxy(binder);
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.auth.api.internal.IAuthService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.auth.service.START";
  }

  @Override
  protected final Bundle getGetServiceRequestExtraArgs() {
    return extras;
  }

  @Override
  public final int getMinApkVersion() {
    return 12451000;
  }
}
