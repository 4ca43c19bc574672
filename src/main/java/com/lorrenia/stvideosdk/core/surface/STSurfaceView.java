/*
 * A SurfaceView that registers itself as its holder's callback and passes surface changes and
 * destruction to one SurfaceStateListener. surfaceChanged records the holder and size, and
 * surfaceDestroyed drops the holder. setSurfaceCallback replays the last valid surface to a newly
 * set listener, so a listener attached after the surface exists still gets onSurfaceChanged. These
 * methods share state under a lock on the view itself.
 */
package com.lorrenia.stvideosdk.core.surface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorrenia.stvideosdk.core.image.Logger;

/**
 * desc   : STSurfaceView，便于surface的统一管理
 */
public class STSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {

    /**
     * Set in surfaceChanged and cleared in surfaceDestroyed; setSurfaceCallback checks it to
     * decide whether to replay.
     */
    private SurfaceHolder holder;
    private SurfaceStateListener stateListener;
    private int width;
    private int height;

    public STSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public STSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both constructors register the callback, so surface events are reported either way.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("surfaceCreated()");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("surfaceChanged()-->>width = " + width + ", height = " + height);
        // Locked together with setSurfaceCallback so the holder, size and listener are read and
        // written as one unit.
        synchronized (this) {
            this.width = width;
            this.height = height;
            this.holder = holder;
            if (stateListener != null) {
                stateListener.onSurfaceChanged(this.holder.getSurface(), width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("surfaceDestroyed()");
        synchronized (this) {
            if (stateListener != null) {
                // The listener is told before the holder is cleared, while its surface can still
                // be fetched.
                stateListener.onSurfaceDestroyed(this.holder.getSurface());
            }
            this.holder = null;
        }
    }

    /**
     * 配置自定义SurfaceStateListener
     */
    public void setSurfaceCallback(SurfaceStateListener surfaceStateListener) {
        synchronized (this) {
            if (surfaceStateListener == null) {
                this.stateListener = null;
            } else {
                this.stateListener = surfaceStateListener;
                // Replays only while the surface is valid; otherwise the listener waits for the
                // next surfaceChanged.
                if (holder != null
                        && holder.getSurface() != null
                        && holder.getSurface().isValid())
                    stateListener.onSurfaceChanged(holder.getSurface(), width, height);
            }
        }
    }
}
