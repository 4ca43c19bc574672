/*
 * Carries the site key of one request. When run, it casts the client to cc and the result of j()
 * to x, then sends the key with this call's callbacks.
 */
package com.google.android.gms.internal.else_;

import android.os.RemoteException;

final class q extends u.f {
    private final String d;

    q(u api, com.google.android.gms.common.api.e client, String siteKey) {
        super(client);
        this.d = siteKey;
    }

    @Override
    protected final void f(com.google.android.gms.common.api.f.c client) throws RemoteException {
        cc safetyNetClient = (cc) client;
        ((x) safetyNetClient.j()).f(this.c, this.d);
    }
}
