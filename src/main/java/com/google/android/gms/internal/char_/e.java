/*
 * Declares only one private static long field and no methods.
 */
package com.google.android.gms.internal.char_;

public final class e {
    private static long f;
}
