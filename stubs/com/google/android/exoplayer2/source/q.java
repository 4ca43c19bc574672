// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): ExtractorMediaSource under its renamed name q: a progressive media Uri.
// q.f is the renamed EventListener (f(error) = onLoadError), q.d the renamed Factory
// (f(uri) = createMediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.g;

import java.io.IOException;

public class q implements aa {
    public interface f {
        void f(IOException error);
    }

    private final Uri uri;
    private final Handler eventHandler;
    private final f eventListener;

    public q(Uri uri, g.f dataSourceFactory, com.google.android.exoplayer2.extractor.a extractorsFactory, Handler eventHandler, f eventListener) {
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
        if (eventHandler != null) eventHandler.post(() -> eventListener.f(error));
        else eventListener.f(error);
    }

    public static final class d {
        private final g.f dataSourceFactory;

        public d(g.f dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public q f(Uri uri) {
            return new q(uri, dataSourceFactory, new com.google.android.exoplayer2.extractor.a(), null, null);
        }
    }
}
