// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): FrameworkMediaCrypto under its renamed name z.
package com.google.android.exoplayer2.drm;

public final class z {
}
