package com.lorrenia.live.widget.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.google.android.exoplayer2.n;
import com.lorrenia.live.widget.video.egl.EglConfigChooser;
import com.lorrenia.live.widget.video.filter.FilterBase;

/**
 * Shows a player's video frames through a GL filter on a translucent surface, so a filter that
 * gives alpha lets the views below show through.
 */
public class GLVideoView extends GLSurfaceView {

    private final VideoRenderer renderer = new VideoRenderer(this);
    private FilterBase glFilter;
    private PlayerScaleType playerScaleType = PlayerScaleType.RESIZE_NONE;

    public GLVideoView(Context context) {
        this(context, null);
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new EglConfigChooser(8, 8, 8, 8, 0, 0, 2));
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public FilterBase getGlFilter() {
        return glFilter;
    }

    /** Takes effect when the GL surface is created, so it is set before the view is shown. */
    public void setGlFilter(FilterBase glFilter) {
        this.glFilter = glFilter;
        renderer.setFilter(glFilter);
    }

    public PlayerScaleType getPlayerScaleType() {
        return playerScaleType;
    }

    /** RESIZE_NONE draws the frame over the whole view. */
    public void setPlayerScaleType(PlayerScaleType playerScaleType) {
        this.playerScaleType = playerScaleType;
    }

    public void setPlayer(n player) {
        renderer.setPlayer(player);
    }

    public void startRender() {
        onResume();
    }

    /** The player stays set: startRender() shows its frames again. */
    public void stopRender() {
        onPause();
    }
}
