// Stand-in for Glide's WebP integration (com.bumptech.glide.integration.webp.decoder.WebpDrawable):
// an animated WebP image as a drawable that can be started, stopped and given a loop count. It
// hands drawing and animation on to the frame drawable it wraps (Android's AnimatedImageDrawable
// for an animated image). WebpGlideLibraryModule has Glide decode animated WebP images into it.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class WebpDrawable extends Drawable implements Animatable {
    public static final int LOOP_FOREVER = -1;

    private final Drawable frames;

    public WebpDrawable(Drawable frames) {
        this.frames = frames;
    }

    public void setLoopCount(int loopCount) {
        if (frames instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) frames).setRepeatCount(loopCount == LOOP_FOREVER ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
        }
    }

    @Override
    public void start() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    @Override
    public void stop() {
        if (frames instanceof Animatable) {
            ((Animatable) frames).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return frames instanceof Animatable && ((Animatable) frames).isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return frames.getOpacity();
    }
}
