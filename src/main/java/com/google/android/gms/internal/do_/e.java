/*
 * Declares an empty package-private interface with no methods at all.
 */
package com.google.android.gms.internal.do_;

interface e {
}
