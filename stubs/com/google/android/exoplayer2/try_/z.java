// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): VideoListener under its renamed name z: f(width, height, rotation,
// ratio) = onVideoSizeChanged, e() = onRenderedFirstFrame.
package com.google.android.exoplayer2.try_;

public interface z {
    default void f(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    default void e() {
    }
}
