// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): AdaptiveMediaSourceEventListener under its renamed name f.
package com.google.android.exoplayer2.source;

public interface f extends zz {
}
