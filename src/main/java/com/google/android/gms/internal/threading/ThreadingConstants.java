/*
 * Package-private final class with no members.
 */
package com.google.android.gms.internal.threading;

final class ThreadingConstants {
}
