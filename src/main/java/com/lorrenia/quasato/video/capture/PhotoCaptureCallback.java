/*
 * Contract through which a photo capture reports either the saved path or a failure.
 */
package com.lorrenia.quasato.video.capture;

public interface PhotoCaptureCallback
{
    void onError(Exception e);

    void onCaptured(String path);
}
