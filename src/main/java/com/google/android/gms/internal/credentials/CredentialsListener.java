/*
 * Empty listener interface, the type of CredentialsStub's static delegate field.
 */
package com.google.android.gms.internal.credentials;

public interface CredentialsListener {

}
