/*
 * Callback reporting whether a filter of a given type and path is available.
 */
package com.lorrenia.stvideosdk.core.effect;

public interface FilterStateListener {
    void onFilterStateChanged(int type, String path,  boolean available);
}
