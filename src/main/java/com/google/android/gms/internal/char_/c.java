/*
 * Marks the phenotype service interface; it declares no methods of its own.
 */
package com.google.android.gms.internal.char_;

import android.os.IInterface;

public interface c extends IInterface {
}
