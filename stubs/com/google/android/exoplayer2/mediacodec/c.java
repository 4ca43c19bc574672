// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): MediaCodecSelector under its renamed name c.
package com.google.android.exoplayer2.mediacodec;

public interface c {
    c DEFAULT = new c() {
    };
}
