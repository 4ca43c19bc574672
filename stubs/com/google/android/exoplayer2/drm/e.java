// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DrmSessionManager under its renamed name e.
package com.google.android.exoplayer2.drm;

public interface e<T> {
}
