package com.lorrenia.stvideosdk.core.image;

public class FrameRateLimiter {


    private int frameCount = 0; // 帧计数器

    private long startTime = 0; // 起始时间

    private int fps = 25; // FPS


    public FrameRateLimiter(int fps) {
        this.fps = fps;
    }


    public void reset() {
        frameCount = 0;
        startTime = 0;
    }


    public void setFps(int fps) {
        reset();
        this.fps = fps;
    }


    /**
     * 平均帧间隔是否小于目标帧间隔
     */
    public boolean shouldSkip() {
        // With no frames counted yet the span keeps this large value, so the first call after a
        // reset returns false for any ordinary fps.
        long span = 100000; // 最大时间间隔 100000 毫秒
        long now = System.currentTimeMillis();

        if (frameCount == 0) {
            startTime = now;
        }
        if (frameCount > 0) {
            span = (now - startTime) / frameCount; // 毫秒
        }
        // The target interval is in whole milliseconds: fps 25 gives 40, so the frame is to be
        // skipped while the average frame spacing stays under 40 ms.
        return span < 1000 / fps;
    }


    /**
     * 计算帧号
     */
    public void countFrame() {
        frameCount++;
        // 每5秒校准一次时间戳
        if (frameCount > fps * 5) {
            frameCount = 1;
            startTime = System.currentTimeMillis();
        }
    }
}
