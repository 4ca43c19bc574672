// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): SimpleCache under its renamed name aa.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public class aa extends SimpleCache {
    public aa(File directory, cc evictor) {
        super(directory, evictor);
    }
}
