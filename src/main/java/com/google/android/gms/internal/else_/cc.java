/*
 * Connects to the SafetyNet service through GmsClient, giving its descriptor, its start action and
 * its minimum APK version. Once the service is bound, createServiceInterface turns the binder into
 * an x. That is the in-process implementation if the binder has one, and otherwise a y proxy that
 * marshals the calls. q relies on this when it casts the client to cc and the result of j() to x.
 */
package com.google.android.gms.internal.else_;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class cc extends com.google.android.gms.common.internal.GmsClient<IInterface> {
    private final Context a;

    public cc(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientSettings,
              com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectedCallbacks,
              com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 45, clientSettings, connectedCallbacks, connectionFailedListener);
        this.a = context;
    }

    @Override
    public final int getMinApkVersion() {
        return 12200000;
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.safetynet.internal.ISafetyNetService";
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields null instead of a proxy.
        if (binder == null) {
            return null;
        }
        // Prefer the in-process implementation, otherwise wrap the remote binder.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.safetynet.internal.ISafetyNetService");
        // The queried descriptor must match the one y uses. Otherwise the local lookup finds
        // nothing and a proxy is built even in-process.
        if (iInterface instanceof com.google.android.gms.internal.else_.x) {
            return (com.google.android.gms.internal.else_.x) iInterface;
        } else {
            return new com.google.android.gms.internal.else_.y(binder);
        }
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.safetynet.service.START";
    }
}
