/*
 * Declares an empty final class that implements an interface and adds no members.
 */
package com.google.android.gms.internal.auth;

public final class AuthServiceCallbacks implements com.google.android.gms.auth.api.if_.f {

}
