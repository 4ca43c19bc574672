// Stand-in for Cronet's CronetEngine (org.chromium.net, not served): requests go through
// java.net.HttpURLConnection; QUIC, HTTP/2 and cache settings are kept but not used.
package org.chromium.net;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

public class CronetEngine {
    public String getVersionString() {
        return "HttpURLConnection";
    }

    public URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }

    public UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new UrlRequest.Builder(url, callback, executor);
    }

    public static class Builder {
        public static final int HTTP_CACHE_DISABLED = 0;
        public static final int HTTP_CACHE_IN_MEMORY = 1;
        public static final int HTTP_CACHE_DISK_NO_HTTP = 2;
        public static final int HTTP_CACHE_DISK = 3;

        public Builder(Context context) {
        }

        public Builder setStoragePath(String path) {
            return this;
        }

        public Builder enableHttpCache(int cacheMode, long maxSize) {
            return this;
        }

        public Builder addQuicHint(String host, int port, int alternatePort) {
            return this;
        }

        public Builder enableQuic(boolean value) {
            return this;
        }

        public Builder enableHttp2(boolean value) {
            return this;
        }

        public CronetEngine build() {
            return new CronetEngine();
        }
    }
}
