/*
 * Wraps a remote binder as a c, tagged with the phenotype service descriptor.
 */
package com.google.android.gms.internal.char_;

import android.os.IBinder;

public final class d extends f implements c {
    d(IBinder binder) {
        super(binder, "com.google.android.gms.phenotype.internal.IPhenotypeService");
    }
}
