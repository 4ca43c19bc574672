/*
 * Holds one lazily created, shared set of encoder settings and rolling output statistics, used
 * only for debug logging. configure stores the frame rate, I-frame interval and bit rate and logs
 * them. recordFrame adds up frames, key frames and bytes in a window, and once more than five
 * seconds of wall-clock time have passed it logs averages and clears the counters. setSize and
 * setDisplaySize only store values.
 */
package com.lorrenia.quasato.live.video.encoder;

import android.util.Log;

public class CodecProfile {
    protected int frameRate, iFrameInterval;
    protected long bitrate;
    protected static CodecProfile instance;
    protected long firstTimestamp;
    protected long offsetMs = 100;
    protected long maxIntervalMs = 0;


    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static CodecProfile getInstance() {
        if (instance == null) {
            instance = new CodecProfile();
        }
        return instance;
    }


    public void configure(int frameRate, int iFrameInterval, int bitrate) {
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        // Adds the fixed 100 ms offset to the interval as given, with no unit conversion; an
        // interval of 2 yields 102.
        this.maxIntervalMs = this.iFrameInterval + offsetMs;
        this.bitrate = bitrate;
        // 1000 / frameRate is integer division, so 30 gives 33 ms; a frame rate of 0 throws
        // ArithmeticException here.
        Log.d("MediaCodecProfile", "config,framerate:" + frameRate + ",iframeinterval:" + this.iFrameInterval + ",bitrate:" + this.bitrate + ",rate:" + (1000 / this.frameRate) + "ms");
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDisplaySize(int width, int height) {
        this.displayWidth = width;
        this.displayHeight = height;
    }

    protected long frameCount, keyFrameCount, dataSize;
    protected long width, height;
    protected int displayWidth, displayHeight;
    protected long windowStartMillis;

    public void recordFrame(long ptsUs, boolean keyFrame, int writeSize) {

        // A zero start time marks a fresh window, so the first frame after a reset also fixes the
        // window's first presentation timestamp.
        if (this.windowStartMillis == 0) {
            this.windowStartMillis = System.currentTimeMillis();
            this.firstTimestamp = ptsUs;
        }

        if (keyFrame) {
            keyFrameCount++;
        }

        dataSize += writeSize;
        frameCount++;

        long now = System.currentTimeMillis();
        long duration = now - windowStartMillis;
        if (duration > 5 * 1000) {
            // Converts bytes to bits per second over wall-clock time: 3,000,000 bytes in 6,000 ms
            // gives 4,000,000, logged below as 4000 because the cast applies before the division
            // by 1000.
            long avgBitrate = (dataSize * 8 * 1000) / duration;
            long framerate = (frameCount * 1000) / duration;
            long ts1 = this.firstTimestamp;
            long ts2 = ptsUs;
            // The timestamp span is divided by 10,000 and then one is added, so the divisor is
            // never zero even when both timestamps match; a span of 6,000,000 gives 601, and 180
            // frames then give a logged rate of 299.
            long duration_ts = (ts2 - ts1) / (10 * 1000) + 1;
            long framerate_ts = (frameCount * 1000) / duration_ts;

            Log.d("MediaCodecProfile", "bitrate:" + (int) avgBitrate / 1000
                    + ",frameRate:" + framerate + ",frameCount:" + frameCount
                    + ",keyFrameCount:" + keyFrameCount + ",datasize:" + dataSize
                    + ",duration:" + duration
                    + ",ts1:" + ts1 + ",ts2:" + ts2 + ",ts_diff:" + duration_ts
                    + ",frameRate_ts:" + (int) framerate_ts
            );

            // Setting windowStartMillis back to zero is what lets the next call open a new window.
            dataSize = 0;
            windowStartMillis = 0;
            keyFrameCount = 0;
            frameCount = 0;
            firstTimestamp = 0;
        }
    }


}
