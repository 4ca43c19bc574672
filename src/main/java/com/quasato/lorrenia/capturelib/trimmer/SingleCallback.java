/*
 * Declares a callback that receives two values of caller-chosen types.
 */
package com.quasato.lorrenia.capturelib.trimmer;

public interface SingleCallback<T, V> {

    void onSingleCallback(T T, V V);
}
