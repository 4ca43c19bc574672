// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): helpers.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class Util {
    private Util() {
    }

    public static void closeQuietly(DataSource dataSource) {
        try {
            if (dataSource != null) dataSource.close();
        } catch (IOException ignored) {
            // closing quietly
        }
    }
}
