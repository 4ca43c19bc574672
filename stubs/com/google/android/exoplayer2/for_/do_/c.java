// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): OkHttpDataSourceFactory under its renamed name c: its sources GET the
// range through the given OkHttp client.
package com.google.android.exoplayer2.for_.do_;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.i;


import okhttp3.Call;

public class c implements HttpDataSource.f {
    private final Call.Factory callFactory;
    private final String userAgent;

    public c(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    public c(Call.Factory callFactory, String userAgent, i listener) {
        this(callFactory, userAgent);
    }

    @Override
    public HttpDataSource createDataSource() {
        return new OkHttpSource(callFactory, userAgent);
    }
}
