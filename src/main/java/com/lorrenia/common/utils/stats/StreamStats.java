/*
 * Mutable holder for one stream's bitrate, frame-rate, drop and latency figures, which
 * ParamBuilder.putStreamStats writes into report parameters.
 */
package com.lorrenia.common.utils.stats;

public class StreamStats {

    public int netBr;

    public int dataBr;

    public String type = "unknown";

    public int expectBr;

    public int expectFps;

    public float fps;

    public float dropRate;

    public int quality;

    public int latency;

    public StreamStats(String type) {
        this.type = type;
        this.netBr = 0;
        this.dataBr = 0;
        this.dropRate = 0F;
        this.fps = 0F;
        this.expectBr = 0;
        this.expectFps = 0;
        // quality starts at -1 while the other numbers start at 0. toString leaves out quality and
        // latency.
        this.quality = -1;
    }

    @Override
    public String toString() {
        return "type:" + type +
                ",dataBr:" + dataBr +
                ",netBr:" + netBr +
                ",dropRate:" + dropRate +
                ",expectBr:" + expectBr +
                ",expectFps:" + expectFps +
                ",fps:" + fps;
    }

}
