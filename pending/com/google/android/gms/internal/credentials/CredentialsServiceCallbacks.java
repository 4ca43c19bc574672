/*
 * Declares an empty final class that implements an interface and adds no members.
 */
package com.google.android.gms.internal.credentials;

public final class CredentialsServiceCallbacks implements com.google.android.gms.auth.api.do_.f {

}
