/*
 * Declares an empty final class with no fields or methods.
 */
package com.google.android.gms.internal.else_;

public final class aa {
}
