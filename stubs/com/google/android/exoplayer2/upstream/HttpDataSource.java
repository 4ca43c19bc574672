// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): an HTTP source; HttpDataSource.f is the renamed Factory (c() =
// createDataSource).
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends g {
    interface Factory extends g.f {
        HttpDataSource createDataSource();

        @Override
        default g f() {
            return createDataSource();
        }
    }

    interface f extends Factory {
        default HttpDataSource c() {
            return createDataSource();
        }
    }

    class HttpDataSourceException extends IOException {
        public final DataSpec dataSpec;

        public HttpDataSourceException(String message, IOException cause, DataSpec dataSpec) {
            super(message, cause);
            this.dataSpec = dataSpec;
        }
    }

    class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, DataSpec dataSpec) {
            super("Response code: " + responseCode, responseCode == 416 ? new DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE) : null, dataSpec);
            this.responseCode = responseCode;
        }
    }
}
