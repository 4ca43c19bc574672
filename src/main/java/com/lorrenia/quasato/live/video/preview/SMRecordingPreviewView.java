/*
 * Reports the lifecycle of this view's drawing surface to one registered PreviewCallback and
 * records in surfaceReady whether the surface currently exists. The view registers itself with its
 * own SurfaceHolder at construction, and the system then calls surfaceCreated, surfaceChanged and
 * surfaceDestroyed in turn.
 */
package com.lorrenia.quasato.live.video.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SMRecordingPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Only one callback is held, and setCallback replaces it; one set after the surface already
     * exists misses onSurfaceCreated, so callers can check isSurfaceReady instead.
     */
    private PreviewCallback callback;

    private boolean surfaceReady = false;



    public SMRecordingPreviewView(Context context) {
        this(context, null);
    }

    public SMRecordingPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMRecordingPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // These are the view's laid-out size, which can differ from the surface size that
        // surfaceChanged reports later.
        int width = getWidth();
        int height = getHeight();
        // Set before notifying, so the callback already sees isSurfaceReady as true.
        surfaceReady = true;
        if (callback != null) {
            callback.onSurfaceCreated(surface, width, height);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before notifying, so isSurfaceReady is already false inside onSurfaceDestroyed.
        surfaceReady = false;
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public interface PreviewCallback {
        void onSurfaceCreated(Surface surface, int width, int height);
        void onSurfaceChanged(int width, int height);
        void onSurfaceDestroyed();
    }
}
