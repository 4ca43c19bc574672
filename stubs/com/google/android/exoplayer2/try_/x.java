// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): VideoRendererEventListener under its renamed name x.
package com.google.android.exoplayer2.try_;

public interface x {
}
