/*
 * Callback interface with a single method that receives progress as an int.
 */
package com.lorrenia.quasato.common;

public interface ProgressListener {
    void onProgress(int progress);
}
