/*
 * Callback told a type number and whether it is now enabled.
 */
package com.lorrenia.stvideosdk.core.effect;

public interface FlagListener {
    void onStateChanged(int type, boolean enabled);
}
