// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DefaultLoadControl under its renamed name e, and its Builder e.f:
// f(allocator) = setAllocator, f(min, max, play, rebuffer) = setBufferDurationsMs,
// f() = createDefaultLoadControl. MediaPlayer does its own buffering, so the values are kept only.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.y;

public class e {
    final int minBufferMs;
    final int maxBufferMs;

    e(int minBufferMs, int maxBufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
    }

    public static class f {
        private int minBufferMs = 15000;
        private int maxBufferMs = 50000;

        public f f(y allocator) {
            return this;
        }

        public f f(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public e f() {
            return new e(minBufferMs, maxBufferMs);
        }
    }
}
