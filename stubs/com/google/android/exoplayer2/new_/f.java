// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): AdaptiveTrackSelection under its renamed name f, with its Factory f_2.
package com.google.android.exoplayer2.new_;

import com.google.android.exoplayer2.upstream.u;

public class f {
    public static class f_2 {
        public f_2(u bandwidthMeter) {
        }
    }
}
