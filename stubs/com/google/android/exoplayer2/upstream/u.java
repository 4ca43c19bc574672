// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DefaultBandwidthMeter under its renamed name u.
package com.google.android.exoplayer2.upstream;

public class u implements i {
}
