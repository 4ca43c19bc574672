// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): Timeline under its renamed name o (the player reports none).
package com.google.android.exoplayer2;

public abstract class o {
}
