/*
 * Connects to the phenotype service through GmsClient by supplying its descriptor, its start
 * action, its minimum APK version and a binder wrapper. The wrapper returns a local c when the
 * service lives in the same process. Otherwise it wraps the binder in d, which only keeps the
 * binder and the descriptor.
 */
package com.google.android.gms.internal.char_;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class a extends com.google.android.gms.common.internal.GmsClient<IInterface> {
    public a(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientSettings,
             com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectedCallbacks,
             com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 51, clientSettings, connectedCallbacks, connectionFailedListener);
    }

    @Override
    public final int getMinApkVersion() {
        return 11925000;
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields a null interface rather than a proxy.
        if (binder == null) {
            return null;
        }
        // Prefer the in-process implementation, otherwise wrap the remote binder.
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        // This descriptor must match the one d passes to its base, so that the local path and the
        // remote path name the same interface.
        if (iInterface instanceof com.google.android.gms.internal.char_.c) {
            return (com.google.android.gms.internal.char_.c) iInterface;
        } else {
            return new d(binder);
        }
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.phenotype.service.START";
    }
}
