// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DataSource under its renamed name g (f(spec) = open); g.f is the renamed
// DataSource.Factory (f() = createDataSource).
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface g extends DataSource {
    interface f {
        g f();
    }

    default long f(DataSpec dataSpec) throws IOException {
        return open(dataSpec);
    }
}
