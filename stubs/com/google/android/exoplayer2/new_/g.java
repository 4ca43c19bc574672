// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): TrackSelectionArray under its renamed name g.
package com.google.android.exoplayer2.new_;

public final class g {
}
