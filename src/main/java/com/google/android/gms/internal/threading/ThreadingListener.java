/*
 * Empty interface, the type of ThreadingStub's static delegate field.
 */
package com.google.android.gms.internal.threading;

public interface ThreadingListener {

}
