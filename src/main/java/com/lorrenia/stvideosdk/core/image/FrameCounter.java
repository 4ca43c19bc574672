/*
 * Estimates frames per second from tick calls, recomputing the rate about once a second and
 * rounding it to two decimals.
 */
package com.lorrenia.stvideosdk.core.image;

public class FrameCounter {

    private long lastTime = 0;

    private int count = 0;

    private float fps = 0;


    public void tick() {
        count++;
        long now = System.currentTimeMillis();
        if (now - lastTime > 1000) {
            // With lastTime at 0, the first tick after reset sees a huge interval, gives an fps
            // near zero and starts the first real window; after that, 30 ticks over 1200 ms give
            // 30 / 1.2 = 25.0.
            fps = count / ((now - lastTime) / 1000f);
            fps = Math.round(fps * 100) / 100f;
            count = 0;
            lastTime = now;
        }
    }


    public void reset() {
        lastTime = 0;
        count = 0;
        fps = 0;
    }
}
