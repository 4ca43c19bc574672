// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): HlsMediaSource under its renamed name y: an HLS playlist Uri, which
// MediaPlayer streams itself.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.aa;

import com.google.android.exoplayer2.source.zz;
import com.google.android.exoplayer2.upstream.g;

import java.io.IOException;

public class y implements aa {
    private final Uri uri;
    private final Handler eventHandler;
    private final com.google.android.exoplayer2.source.f eventListener;

    public y(Uri uri, g.f dataSourceFactory, Handler eventHandler, com.google.android.exoplayer2.source.f eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void reportLoadError(IOException error) {
        if (eventListener == null) return;
        Runnable report = () -> eventListener.f(0, null, new zz.c(uri), new zz.d(1), error, false);
        if (eventHandler != null) eventHandler.post(report);
        else report.run();
    }
}
