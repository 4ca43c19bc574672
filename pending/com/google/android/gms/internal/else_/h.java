/*
 * Adapts the callback that carries a zzf payload into a u.c result and passes it to the c method
 * of the u.f call it was built for.
 */
package com.google.android.gms.internal.else_;

import com.google.android.gms.common.api.Status;

final class h extends a {
    private final u.f f;

    h(u.f call) {
        super();
        this.f = call;
    }

    @Override
    public final void f(Status status, com.google.android.gms.safetynet.zzf response) {
        this.f.c(new u.c(status, response));
    }
}
