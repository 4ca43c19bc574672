// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): TrackGroupArray under its renamed name k.
package com.google.android.exoplayer2.source;

public final class k {
}
