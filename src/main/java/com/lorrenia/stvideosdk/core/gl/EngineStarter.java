/*
 * Starts the engine on its own GL thread. postStartEngine queues message 201, which GlThread's
 * handler passes to handleMessage3 because it is not one of the base codes. startEngine then makes
 * the context current on a placeholder surface and tells the listener.
 */
package com.lorrenia.stvideosdk.core.gl;

import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.os.Build;
import android.os.Message;
import android.view.Surface;

//引擎启动器，负责在GL 线程启动引擎
public class EngineStarter extends GlThread {
    private final static String TAG8 = EngineStarter.class.getSimpleName();

    public EngineStarter() {
        super(null);
    }

    public void postStartEngine(){
        handler.sendEmptyMessage(201);
    }

    //在GL 线程里构建输出Surface
    private void startEngine() {
        // API 19 and up use the surface of a 1x1 ImageReader, and older versions wrap a
        // SurfaceTexture on texture name 0; releaseInGlThread frees these with the same version
        // split.
        if (Build.VERSION.SDK_INT >= 19) {
            imageReader = ImageReader.newInstance(1, 1, 1, 1);
            surface = imageReader.getSurface();
        } else {
            surfaceTexture = new SurfaceTexture(0);
            surface = new Surface(surfaceTexture);
        }
        eglCore.createWindowSurface(surface);
        eglCore.makeCurrent();
        log("StartEngineTask()--->>>makeCurrent = " + eglCore.isCurrent());
        if (listener != null) {
            listener.onEngineStarted();
        }

    }

    @Override
    protected void handleMessage3(Message msg) {
        if (msg.what == 201) {
            startEngine();
        }

    }

    @Override
    protected String getTag() {
        return TAG8;
    }
}
