// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): Renderer under its renamed name i.
package com.google.android.exoplayer2;

public interface i {
}
