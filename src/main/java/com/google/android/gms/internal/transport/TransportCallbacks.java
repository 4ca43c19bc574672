/*
 * Empty interface that declares no methods.
 */
package com.google.android.gms.internal.transport;

public interface TransportCallbacks {

}
