/*
 * Callbacks GlThread makes on its GL thread for engine start, surface update or loss, release, and
 * errors.
 */
package com.lorrenia.stvideosdk.core.gl;

import com.lorrenia.stvideosdk.core.exception.STVideoException;

public interface EngineListener {

     //引擎已经启动
     void onEngineStarted() ;

    void onSurfaceUpdated(Object surface, int width, int height);

     void onSurfaceDestroyed();

     void onReleasing();

     void onError(STVideoException e);
}
