/*
 * Declares an empty package-private interface with no methods at all.
 */
package com.google.android.gms.internal.else_;

interface e {
}
