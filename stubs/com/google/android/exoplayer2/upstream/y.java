// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DefaultAllocator under its renamed name y.
package com.google.android.exoplayer2.upstream;

public class y {
    public y(boolean trimOnReset, int individualAllocationSize) {
    }
}
