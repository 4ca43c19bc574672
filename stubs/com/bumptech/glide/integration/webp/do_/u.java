// Stand-in for Glide's WebP integration under its renamed name (com.bumptech.glide.integration.webp.do_.u
// for decoder.WebpDrawable): f is setLoopCount and b is start.
package com.bumptech.glide.integration.webp.do_;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

public class u extends WebpDrawable {
    public u(Drawable frames) {
        super(frames);
    }

    public void f(int loopCount) {
        setLoopCount(loopCount);
    }

    public void b() {
        start();
    }
}
