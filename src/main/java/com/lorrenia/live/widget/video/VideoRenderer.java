package com.lorrenia.live.widget.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.google.android.exoplayer2.n;
import com.lorrenia.live.widget.video.filter.DefaultFilter;
import com.lorrenia.live.widget.video.filter.FilterBase;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the player's video frames through a filter on a GLSurfaceView: the player decodes into a
 * SurfaceTexture, and each new frame is drawn on the GL thread.
 */
public class VideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /** Picks the EGL config of the view. */
    public interface ConfigChooser extends GLSurfaceView.EGLConfigChooser {
    }

    private final GLSurfaceView view;
    private final float[] stMatrix = new float[16];
    private FilterBase filter = new DefaultFilter();
    private n player;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;
    private boolean frameAvailable;

    public VideoRenderer(GLSurfaceView view) {
        this.view = view;
    }

    public void setPlayer(n player) {
        this.player = player;
        if (player != null && surface != null) {
            player.c(surface);
        }
    }

    /** Takes effect when the GL surface is created, so it is set before the view is shown. */
    public void setFilter(FilterBase filter) {
        this.filter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        filter.onInit();
        final SurfaceTexture previousTexture = surfaceTexture;
        final Surface previousSurface = surface;
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        final Surface created = new Surface(surfaceTexture);
        surface = created;
        // The player is driven from the main thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && surface == created) {
                    player.c(created);
                }
                if (previousSurface != null) {
                    previousSurface.release();
                }
                if (previousTexture != null) {
                    previousTexture.release();
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (frameAvailable && surfaceTexture != null) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(stMatrix);
                frameAvailable = false;
            }
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.draw(textureId, stMatrix);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
        view.requestRender();
    }

    /** Detaches the player from the surface and frees the surface; the GL objects go with the context. */
    public void release() {
        if (player != null) {
            player.c((Surface) null);
            player = null;
        }
        synchronized (this) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }
    }
}
