// Stand-in for Cronet's UrlRequest (org.chromium.net, not served): the request runs over
// java.net.HttpURLConnection on the caller's executor and reports through the same callbacks.
package org.chromium.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class UrlRequest {
    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception;

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception;

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception;

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);
    }

    public static class Builder {
        private final String url;
        private final Callback callback;
        private final Executor executor;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();

        Builder(String url, Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public UrlRequest build() {
            return new UrlRequest(this);
        }
    }

    private final Builder builder;
    private UrlResponseInfo info;
    private InputStream body;

    private UrlRequest(Builder builder) {
        this.builder = builder;
    }

    public void start() {
        builder.executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
                connection.setRequestMethod(builder.method);
                for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                info = new UrlResponseInfo(builder.url, code, connection.getHeaderFields());
                body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                builder.callback.onResponseStarted(this, info);
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    /** Redirects are followed by the connection itself. */
    public void followRedirect() {
    }

    public void read(ByteBuffer buffer) {
        builder.executor.execute(() -> {
            try {
                byte[] chunk = new byte[buffer.remaining()];
                int n = body == null ? -1 : body.read(chunk);
                if (n < 0) {
                    if (body != null) {
                        body.close();
                    }
                    builder.callback.onSucceeded(this, info);
                    return;
                }
                buffer.put(chunk, 0, n);
                builder.callback.onReadCompleted(this, info, buffer);
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    private void fail(Exception e) {
        builder.callback.onFailed(this, info, new CronetException(e.getMessage(), e));
    }
}
