// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): MediaSource under its renamed name aa: the media a player prepares, here
// its Uri and where it reports loading. aa.f is the renamed MediaPeriodId.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface aa {
    Uri getUri();

    /** Tells the source's listener that loading failed. */
    default void reportLoadError(java.io.IOException error) {
    }

    final class f {
        public final int periodIndex;

        public f(int periodIndex) {
            this.periodIndex = periodIndex;
        }
    }
}
