/*
 * Binder interface for the credentials service that declares no methods of its own.
 */
package com.google.android.gms.internal.credentials;

import android.os.IInterface;

public interface ICredentialsService extends IInterface {

}
