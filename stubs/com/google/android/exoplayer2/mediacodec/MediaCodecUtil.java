// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): codec lookup errors.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
