/*
 * Callback interface: onFrame takes an opaque frame object with its width and height, and
 * onComplete takes no arguments.
 */
package com.lorrenia.stvideosdk.core.model;

public interface FrameCallback {

    void onFrame(Object frameHandler, int width, int height);

    void onComplete();

}
