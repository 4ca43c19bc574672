/*
 * Adapts one OkHttp call to FileDownloader's connection interface. Headers collect on a request
 * builder until the request is built, either by getRequestHeaderFields or by execute. After that,
 * addHeader no longer changes the request being sent. execute stores the response, which
 * getInputStream, getResponseCode and the response-header getters read; they throw or return null
 * before it has run. ending closes the body and clears both the request and the response, so a
 * later execute rebuilds the request from the same builder. The nested factory lazily builds one
 * OkHttpClient that every connection it creates shares.
 */
package com.lorrenia.framework.download;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.lorrenia.framework.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpConnection implements FileDownloadConnection {
    private OkHttpClient client;
    private Request.Builder requestBuilder;

    private Request request;
    private Response response;

    public OkHttpConnection(String url, OkHttpClient client) {
        // An invalid url makes Request.Builder.url throw before either field is set, so
        // requestBuilder and client both stay null. addHeader then does nothing, and execute
        // throws an IOException.
        try {
            requestBuilder = new Request.Builder().url(url);
            this.client = client;
        } catch (Exception e) {
            LogUtils.v(e.getMessage());
        }
    }

    @Override
    public void addHeader(String name, String value) {
        if (requestBuilder != null) {
            requestBuilder.addHeader(name, value);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Before execute, this throws an IllegalStateException rather than an IOException.
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Building the request here fixes its headers, so later addHeader calls only reach the
        // request again after ending clears it.
        if (request == null) {
            if (requestBuilder != null) {
                request = requestBuilder.build();
            }
        }
        if (request != null) {
            return request.headers().toMultimap();
        }
        // With no builder, callers get an empty case-insensitive map instead of null.
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public void execute() throws IOException {
        if (request == null) {
            if (requestBuilder != null) {
                request = requestBuilder.build();
            }
        }
        if (request == null) {
            throw new IOException("Request could not be built from the given url");
        }
        // A null client leaves response null, so getResponseCode and getInputStream then throw
        // IllegalStateException.
        if (client != null) {
            // The request is always built here.
            response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.code();
    }

    @Override
    public void ending() {
        // Closing the body releases the connection; clearing both fields makes the next execute
        // start from a fresh request.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        request = null;
        response = null;
    }

    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        // The requested method is ignored, and every request uses OkHttp's default GET.
        return true;
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Returning false means this connection does not apply the resume offset itself, so any
        // resume headers must come in through addHeader.
        return false;
    }

    /**
     * One factory holds one client, built on the first createConnection call and reused for every
     * url after that.
     */
    public static class OkHttpConnectionFactory implements FileDownloadHelper.ConnectionCreator {
        private OkHttpClient.Builder clientBuilder;
        private OkHttpClient client;

        public OkHttpConnectionFactory() {
        }

        public OkHttpConnectionFactory(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            return createConnection(url);
        }

        public OkHttpConnection createConnection(String url) throws IOException {
            if (client == null) {
                // The lock is on the class, so factories in different instances also build their
                // clients one at a time.
                synchronized (OkHttpConnectionFactory.class) {
                    if (client == null) {
                        // The no-argument constructor leaves clientBuilder null, which gives a
                        // plain default OkHttpClient.
                        client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        // Dropping the builder after the build means later changes to it cannot
                        // reach the client already made.
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }

    }

}
