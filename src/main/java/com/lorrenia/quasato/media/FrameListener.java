/*
 * Receives the pool after each queued sample, then one call when extraction ends.
 */
package com.lorrenia.quasato.media;

public interface FrameListener {
    void onFrame(BufferPool pool);

    void onFinished();
}
