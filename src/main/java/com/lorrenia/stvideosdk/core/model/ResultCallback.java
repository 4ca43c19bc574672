/*
 * Callback reporting a success flag and a file path; FrameCapture uses it to report the result of
 * saving a captured frame.
 */
package com.lorrenia.stvideosdk.core.model;

public interface ResultCallback {

    void onResult(boolean success, String path);

}
