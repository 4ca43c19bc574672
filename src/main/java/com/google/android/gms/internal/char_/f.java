/*
 * Holds a binder and its interface descriptor. asBinder returns the binder as it was given, and
 * the descriptor is only stored.
 */
package com.google.android.gms.internal.char_;

import android.os.IBinder;
import android.os.IInterface;

public class f implements IInterface {
    private final IBinder f;
    private final String c;

    protected f(IBinder binder, String descriptor) {
        this.f = binder;
        this.c = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.f;
    }
}
