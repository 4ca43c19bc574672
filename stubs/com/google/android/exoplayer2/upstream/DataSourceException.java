// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): a read error with its reason.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public class DataSourceException extends IOException {
    public static final int POSITION_OUT_OF_RANGE = 0;

    public final int reason;

    public DataSourceException(int reason) {
        this.reason = reason;
    }
}
