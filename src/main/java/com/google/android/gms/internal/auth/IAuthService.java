/*
 * Binder interface for the auth service that declares no methods of its own.
 */
package com.google.android.gms.internal.auth;

import android.os.IInterface;

public interface IAuthService extends IInterface {

}
