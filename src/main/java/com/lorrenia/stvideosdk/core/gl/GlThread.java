/*
 * Owns one EGL wrapper and a dedicated HandlerThread, and runs surface creation, surface
 * destruction, frame dispatch and release on that thread. Each public xxxInGlThread method reposts
 * itself as a message when it is called from another thread. GlMessageHandler routes codes 101 to
 * 104 back to those methods and sends any other code to the subclass's handleMessage3. Results go
 * out through EngineListener and FrameCallback. releaseInGlThread ends the cycle by clearing the
 * queue, freeing EGL and the surfaces, and quitting the looper, after which nothing posted runs.
 */
package com.lorrenia.stvideosdk.core.gl;

import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.lorrenia.stvideosdk.core.byte_render.EglCoreWrapper;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.model.FrameMessage;

import java.lang.ref.WeakReference;

//处于GLThread 的基类，负责GL 相关的操作
public abstract class GlThread {
    private static String TAG = GlThread.class.getSimpleName();
    private FrameCallback frameCallback;
    /**
     * Placeholder output objects that EngineStarter sets. Which of them are non-null depends on
     * the API level, and release frees them with the same check.
     */
    ImageReader imageReader = null;
    SurfaceTexture surfaceTexture = null;
    Surface surface = null;
    final EglCoreWrapper eglCore;
    /**
     * Bound to the HandlerThread's looper, and also the monitor that postRunnableAndWait waits on.
     */
    final Handler handler;
    EngineListener listener;

    /**
     * Calls getTag, so a subclass's override names the thread, which runs at foreground priority.
     */
    GlThread(EGLContext context) {
        eglCore = new EglCoreWrapper(context);
        HandlerThread handlerThread = new HandlerThread(getTag(), Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        handler = new GlMessageHandler(handlerThread.getLooper(), this);
    }

    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public EGLContext getEglContext() {
        log("getEGLContext()--->>>");
        return eglCore.getEglContext();
    }

     /**
      * True when the caller is not on the handler's looper thread; each InGlThread method then
      * reposts instead of running.
      */
     private boolean isOffGlThread(){
       return Looper.myLooper()!=handler.getLooper();
     }

     //引擎开始释放资源
    public void postRelease(){
        handler.sendEmptyMessage(104);
    }

    //处理释放消息...在GL线程里面回调
    public void releaseInGlThread() {
        if (isOffGlThread()){
            postRelease();
            return;
        }
        log("handleReleaseInGLThread()--->>>");
        if (listener != null) {
            listener.onReleasing();
        }
        handler.removeCallbacksAndMessages(null);
        eglCore.release();
        if (Build.VERSION.SDK_INT >= 19) {
            if (imageReader != null) {
                imageReader.close();
            }
        } else {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            if (surface != null) {
                surface.release();
            }
        }
        // Quitting ends the HandlerThread, and later posts never run.
        Looper looper = Looper.myLooper();
        if(looper!=null) {
            looper.quit();
        }
    }


    public void postSurfaceUpdate(Object surface, int width, int height){
        // Width goes in arg1, height in arg2 and the surface in obj, which handleMessage unpacks
        // in that order.
        handler.sendMessage(handler.obtainMessage(101, width, height, surface));
    }
    public void updateSurfaceInGlThread(final Object newSurface, int width, int height) {
        if (isOffGlThread()){
            postSurfaceUpdate(newSurface,width,height);
            return;
        }
        log("UpdateSurfaceTask()--->>createSurface");
        // Anything other than a valid android.view.Surface is logged and ignored, with no listener
        // call.
        if (!(newSurface instanceof Surface)) {
            log("UpdateSurfaceTask()--->>newSurface is not Surface!");
            return;
        }
        Surface surface = (Surface) newSurface;
        if (!surface.isValid()) {
            log("UpdateSurfaceTask()--->>Surface is invalid");
            return;
        }

        // Detaches the current surface, then pauses 30 ms before the new window surface is
        // created.
        eglCore.makeNothingCurrent();
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean created;
        try {
            // makeCurrent runs only if createWindowSurface returned true. A false from either call
            // returns silently, while a RuntimeException is turned into onError with code 4097.
            created = eglCore.createWindowSurface(surface) && eglCore.makeCurrent();
        } catch (RuntimeException e) {
            logError("mEglCoreWrapper.createSurface() error", e);
            if (listener != null) {
                listener.onError(new STVideoException(4097, "mEglCoreWrapper.createSurface() error", e));
            }
            return;
        }
        if (!created) {
            return;
        }
        log("UpdateSurfaceTask()--->>>makeCurrent = " + eglCore.isCurrent());
        if (listener != null) {
            listener.onSurfaceUpdated(surface, width, height);
        }
    }

    public void postDestroySurface(){
        handler.sendEmptyMessage(102);
    }
    public void destroySurfaceInGlThread() {
        if (isOffGlThread()){
            postDestroySurface();
            return;
        }
        log("handleDestroySurfaceInGLThread()--->>");
        eglCore.destroyWindowSurface();
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
    }


    /**
     * Frames are queued behind earlier messages and reach FrameCallback in posting order.
     */
    public void postFrame(FrameMessage frameMessage){
        handler.sendMessage(handler.obtainMessage(103,frameMessage));
    }


     //分发帧到回调
    private void dispatchFrame(FrameMessage frameMessage){
        if (frameMessage == null) {
            return;
        }

        if (frameCallback != null) {
            frameCallback.onFrame(eglCore, frameMessage);
        }
    }



    public void postRunnable(Runnable runnable){
        handler.post(runnable);
    }

    /**
     * Blocks the caller until the task has run or timeout ms have passed; a timeout of 0 waits
     * with no limit. Posting while holding the handler lock means the GL thread cannot set done
     * and notify until this thread is waiting, so the wakeup is not lost. When called on the GL
     * thread itself, the task cannot run until this method returns.
     */
    public void postRunnableAndWait(Runnable runnable,long timeout){
        synchronized (handler) {
            NotifyingRunnable task = new NotifyingRunnable(GlThread.this, runnable);
            handler.post(task);
            try {
                long remaining = timeout;
                long end = SystemClock.uptimeMillis() + timeout;
                // Early wakeups loop back. For example, with timeout 100 and a wakeup at 40 ms, it
                // waits again for about 60 ms.
                while (!task.done) {
                    handler.wait(remaining);
                    if (timeout > 0) {
                        remaining = end - SystemClock.uptimeMillis();
                        if (remaining <= 0) {
                            break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            return;
        }
    }

    /**
     * The waiter is woken here before done is set, so it loops and waits for the second notify
     * from NotifyingRunnable.
     */
    private void runAndNotify(Runnable runnable) {
        runnable.run();
        synchronized (handler) {
            handler.notifyAll();
        }
    }

    public void postDelayed(Runnable runnable, long delayMs){
        handler.postDelayed(runnable, delayMs);
    }

    public void removeRunnable(Runnable runnable){
         handler.removeCallbacks(runnable);
    }
    /**
     * Receives every message code other than 101 to 104, on the GL thread.
     */
    protected abstract void handleMessage3(Message msg) ;
    protected String getTag(){
        return TAG;
    }


    protected void log(String log) {
       Logger.debug(getTag()+"::"+log);
    }

    protected void logError(String log, Throwable t) {
        Logger.error(getTag()+"::"+log,t);
    }

    /**
     * Holds the owner weakly so that queued messages do not keep a GlThread alive; once the owner
     * is collected, messages are ignored.
     */
    private static class GlMessageHandler extends Handler {
        private WeakReference<GlThread> ownerRef;

        private GlMessageHandler(Looper looper, GlThread owner) {
            super(looper);
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            GlThread glEngine = ownerRef.get();
            if (glEngine == null) {
                return;
            }
            switch (msg.what) {
                case 104:
                    glEngine.releaseInGlThread();
                    break;
                case 101:
                    glEngine.updateSurfaceInGlThread(msg.obj, msg.arg1, msg.arg2);
                    break;
                case 102:
                    glEngine.destroySurfaceInGlThread();
                    break;
                case 103:
                    glEngine.dispatchFrame((FrameMessage) msg.obj);
                    break;
                default:
                    glEngine.handleMessage3(msg);
                    break;
            }
        }

    }

    /**
     * If the owner has been collected, nothing runs and done stays false, so the waiter only
     * returns through its timeout or an interrupt.
     */
    private static class NotifyingRunnable implements Runnable {
        private WeakReference<GlThread> ownerRef;
        private Runnable runnable;
        private boolean done;

        private NotifyingRunnable(GlThread owner, Runnable runnable) {
            ownerRef = new WeakReference<>(owner);
            this.runnable = runnable;
        }

        @Override
        public void run() {
            GlThread glEngine = ownerRef.get();
            if (glEngine != null) {
                glEngine.runAndNotify(runnable);
                synchronized (glEngine.handler) {
                    done = true;
                    glEngine.handler.notifyAll();
                }
            }
        }
    }
}
