/*
 * Runs an HTTP request through the shared Cronet engine and gathers the whole response body in
 * memory before reporting it. request builds and starts the UrlRequest with this object as its
 * callback, and Cronet then calls back on this instance's single-thread executor.
 * onResponseStarted issues the first read, onReadCompleted appends each chunk and reads again, and
 * onSucceeded or onFailed ends the exchange. The body buffer, start time and callback are instance
 * fields shared by these steps, and the executor is shut down at the end.
 */
package com.lorrenia.quasato.quic.cronet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.quasato.quic.metrics.LatencyTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class CronetRequest extends UrlRequest.Callback {

    private static String TAG = CronetRequest.class.getSimpleName();
    private static boolean DEBUG = false;

    private Context appContext;
    private Executor executor;
    private ResponseCallback callback;
    private long startNanos;
    private long endNanos;
    /**
     * Every chunk written through responseChannel ends up here, and onSucceeded hands its full
     * contents to the callback.
     */
    private ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
    private WritableByteChannel responseChannel = Channels.newChannel(responseBuffer);

    public CronetRequest(Context context) {
        this.appContext = context.getApplicationContext();
        // A single thread runs this instance's Cronet callbacks one at a time.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void request(final String url, final ResponseCallback callback) {
        request(url, callback, null, null);
    }

    public void request(final String url, final ResponseCallback callback, String method, Map headers) {
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("the param url is null.");

        this.callback = callback;

        CronetEngine cronetEngine = CronetEngineHolder.getEngine(appContext);

        if (DEBUG) {// 调试时显示Cronet版本号
            String quicVersion = cronetEngine.getVersionString();
            Log.i(TAG, TAG + " quic cronet version:::" + quicVersion);
        }

        // Create the request, register this class as the callback.
        UrlRequest.Builder requestBuilder = cronetEngine.newUrlRequestBuilder(url, this, executor);
        if (!TextUtils.isEmpty(method)) {
            requestBuilder.setHttpMethod(method);
        }

        if (null != headers && headers.size() > 0) {
            try {
                // The raw Map is read as String entries; a non-String key or value makes a cast
                // fail, which the catch below prints, and the request still starts with the
                // headers added so far.
                Set<Map.Entry<String, String>> entries = headers.entrySet();
                for (Map.Entry<String, String> entryItem : entries) {
                    requestBuilder.addHeader(entryItem.getKey(), entryItem.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Taken just before start so the recorded latency covers the network exchange and the
        // reading of the body.
        startNanos = System.nanoTime();
        requestBuilder.build().start();
    }

    /**
     * Override the {@link UrlRequest.Callback#onRedirectReceived} method. This code simply follows
     * all redirects, blindly.
     */
    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "****** onRedirectReceived ******");
        }
        request.followRedirect();
    }

    /**
     * Override the {@link UrlRequest.Callback#onResponseStarted}
     * method. This implementation begins the read.
     */
    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "****** Response Started ******");
            Log.i(TAG, "*** Headers Are *** " + info.getAllHeaders());
        }

        // One 32 * 1024 = 32,768-byte direct buffer is allocated here and reused for every later
        // read.
        request.read(ByteBuffer.allocateDirect(32 * 1024));
    }

    /**
     * Override the {@link UrlRequest.Callback#onReadCompleted}
     * method. This implementation appends the received bytes to the response buffer and then
     * reads the next chunk.
     */
    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "****** onReadCompleted ******" + byteBuffer);
        }

        ((Buffer) byteBuffer).flip();

        // After the flip above, the channel copies only the bytes Cronet placed in the buffer; if
        // writing throws IOException, that chunk is dropped and reading still goes on.
        try {

            responseChannel.write(byteBuffer);
        } catch (IOException e) {
            if (DEBUG) {
                Log.i(TAG, "IOException during ByteBuffer read. Details: ", e);
            }
        }
        ((Buffer) byteBuffer).clear();
        // The buffer was cleared above, so the next read fills it from the start.
        request.read(byteBuffer);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        // The executor is shut down right after the end time is taken, so a later request() on
        // this instance would hand Cronet an executor that takes no new tasks.
        endNanos = System.nanoTime();
        ((ExecutorService) executor).shutdown();
        // For example, a start of 1,000,000 ns and an end of 251,000,000 ns give 250,000,000 ns,
        // recorded in nanoseconds.
        long latency = endNanos - startNanos;
        if (DEBUG) {
            Log.i(TAG, "****** Cronet Request Completed, the latency is " + latency);
        }
        LatencyTracker.getInstance().recordNanos(latency);
        byte[] byteArray = responseBuffer.toByteArray();
        if (DEBUG) {
            Log.i(TAG, "NormalUrlRequestHandler onSucceeded byteArray:" + byteArray);
        }
        // An empty body is reported as a failure with code 1003, even though the request itself
        // succeeded.
        if (null != byteArray && byteArray.length > 0) {
            ResponseCallback callback = this.callback;
            if (null != callback) {
                callback.onSuccess(byteArray);
            }
        } else {
            ResponseCallback callback = this.callback;
            if (null != callback) {
                callback.onFailure(1003, "byteArray is null or byteArray.length == 0.");
            }
        }
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        ((ExecutorService) executor).shutdown();
        if (DEBUG) {
            Log.i(TAG, "****** onFailed, error is: " + error.getMessage());
        }
        ResponseCallback callback = this.callback;
        if (null != callback) {
            // Transport errors use code 1001, distinct from the 1003 used for an empty body.
            callback.onFailure(1001, "onFailure:" + error.getMessage());
        }
    }
}
