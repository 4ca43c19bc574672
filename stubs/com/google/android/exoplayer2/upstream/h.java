// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DefaultDataSourceFactory under its renamed name h: its sources read
// files, content and asset Uris through Android's ContentResolver and http(s) through
// HttpURLConnection, sending the user agent.
package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class h implements g.f {
    private final Context context;
    private final String userAgent;

    public h(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    public h(Context context, String userAgent, i listener) {
        this(context, userAgent);
    }

    @Override
    public g f() {
        return new StreamDataSource() {
            @Override
            protected long openStream(DataSpec dataSpec) throws IOException {
                String scheme = dataSpec.uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    if (dataSpec.absoluteStreamPosition > 0) connection.setRequestProperty("Range", "bytes=" + dataSpec.absoluteStreamPosition + "-");
                    int code = connection.getResponseCode();
                    if (code < 200 || code > 299) throw new InvalidResponseCodeException(code, dataSpec);
                    setStream(connection.getInputStream());
                    return connection.getContentLengthLong();
                }
                InputStream in = scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)
                        ? new FileInputStream(new File(dataSpec.uri.getPath()))
                        : context.getContentResolver().openInputStream(dataSpec.uri);
                if (in == null) throw new IOException("cannot open " + dataSpec.uri);
                long skipped = 0;
                while (skipped < dataSpec.absoluteStreamPosition) {
                    long n = in.skip(dataSpec.absoluteStreamPosition - skipped);
                    if (n <= 0) throw new java.io.EOFException();
                    skipped += n;
                }
                setStream(in);
                return com.google.android.exoplayer2.C.LENGTH_UNSET;
            }
        };
    }
}
