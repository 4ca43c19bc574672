/*
 * Describes a playable stream by its URL, low-latency flag and video size; PlaybackListener passes
 * it on config and source changes. Instances come only from the Builder: fields left unset become
 * null, false or 0, and the public fields stay writable after build.
 */
package com.lorrenia.livelib.room.sdk;

public class StreamConfig {
    public String streamUrl;
    public boolean lowLatency;
    public int width;
    public int height;

    // 构造函数私有化，防止外部直接 new
    private StreamConfig(Builder builder) {
        this.streamUrl = builder.streamUrl;
        this.lowLatency = builder.lowLatency;
        this.width = builder.width;
        this.height = builder.height;
    }

    // 静态内部 Builder 类
    public static final class Builder {
        private String streamUrl;
        private boolean lowLatency;
        private int width;
        private int height;

        public Builder() {
        }

        public Builder setStreamUrl(String val) {
            streamUrl = val;
            return this;
        }

        public Builder setLowLatency(boolean val) {
            lowLatency = val;
            return this;
        }

        public Builder setWidth(int val) {
            width = val;
            return this;
        }

        public Builder setHeight(int val) {
            height = val;
            return this;
        }

        /**
         * Each call returns a new config holding the builder's current values.
         */
        public StreamConfig build() {
            return new StreamConfig(this);
        }
    }
}
