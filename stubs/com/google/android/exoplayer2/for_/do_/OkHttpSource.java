// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): the OkHttp data source that c creates.
package com.google.android.exoplayer2.for_.do_;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.StreamDataSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

final class OkHttpSource extends StreamDataSource {
    private final Call.Factory callFactory;
    private final String userAgent;
    private Response response;

    OkHttpSource(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    protected long openStream(DataSpec dataSpec) throws IOException {
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        if (userAgent != null) request.header("User-Agent", userAgent);
        if (dataSpec.absoluteStreamPosition > 0 || dataSpec.length != C.LENGTH_UNSET) {
            String end = dataSpec.length != C.LENGTH_UNSET ? String.valueOf(dataSpec.absoluteStreamPosition + dataSpec.length - 1) : "";
            request.header("Range", "bytes=" + dataSpec.absoluteStreamPosition + "-" + end);
        }
        response = callFactory.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            response.close();
            throw new InvalidResponseCodeException(code, dataSpec);
        }
        setStream(response.body().byteStream());
        return response.body().contentLength();
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (response != null) response.close();
        response = null;
    }
}
