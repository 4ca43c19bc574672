/*
 * Repeats a call after an exception or after a response that is not treated as final, waiting
 * longer each time. Retrying is on when the instance was built with retryAll or the request has
 * OpAutoRetry set to true; request headers can also override the retry limit and the wait step. A
 * QUIC response of 400 or more is instead sent once more with supportQUIC false and returned
 * directly. When more than one attempt ran, the final response carries the attempt count in
 * OpAutoRetry.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.framework.utils.LogUtils;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retry specified amount of times when connection error or timeout
 */
public class RetryInterceptor implements Interceptor {

    private RetryListener retryListener;
    private int maxRetries = 3;
    /**
     * The wait step in milliseconds; the n-th wait is n times this value.
     */
    private int backoffMult = 2000;
    /**
     * A response carrying this header is never retried.
     */
    private String elapsedHeader = "x-time-elapsed";
    private boolean retryAll = false;

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public RetryInterceptor() {
        this.maxRetries = 3;
    }

    public RetryInterceptor(int maxRetries, boolean retryAll) {
        this.maxRetries = maxRetries;
        this.retryAll = retryAll;
    }

    public void setBackoffMult(int backoffMult) {
        this.backoffMult = backoffMult;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        int count = 0;
        int currentMaxRetries = maxRetries;
        Request request = chain.request();
        int mult = backoffMult;
        HttpUrl url = request != null ? request.url() : null;
        boolean doRetry = false;
        boolean enableRetry = false;
        if (request != null) {
            try {
                enableRetry = Boolean.valueOf(request.header("OpAutoRetry"));
            } catch (Exception ignored) {
            }
            try {
                // A missing or non-numeric header makes valueOf throw, which keeps the instance's
                // value. The same holds for the backoff step below.
                currentMaxRetries = Integer.valueOf(request.header("OpAutoRetry_maxRetries"));
            } catch (Exception ignored) {
            }
            try {
                mult = Integer.valueOf(request.header("OpAutoRetry_backoffMult"));
            } catch (Exception ignored) {
            }
        }
        Response response = null;

        do {
            if (url == null) {
                doRetry = false;
            } else {
                doRetry = retryAll || enableRetry;
            }
            try {
                // The previous attempt's response is closed before the next attempt so its
                // connection is released.
                if (response != null) {
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);
                if (response != null) {
                    response.code();
                    //如果请求quic失败，则重发一次
                    if (response.protocol() == Protocol.QUIC && response.code() >= 400) {
                        doRetry = true;
                        Request.Builder builder = request.newBuilder();
                        builder.header("supportQUIC", String.valueOf(false));
                        response.close();
                        return chain.proceed(builder.build());
                    } else if ((response.code() >= 500 && url != null && url.toString().startsWith(NetworkFactory.getBaseUrl())) || !TextUtils.isEmpty(response.header(this.elapsedHeader))) {
                        doRetry = false;
                    } else if (response.code() >= 200 && response.code() < 400) {
                        doRetry = false;
                    }
                }
            } catch (Exception e) {
                e.getClass().getName();
                // The exception is rethrown when retrying is off or when the last allowed attempt
                // failed.
                if (count == currentMaxRetries || !doRetry) {
                    throw e;
                }
            } finally {
                // With maxRetries 3 and a step of 2000, the waits are 2000, 4000 and 6000 ms, and
                // at most four attempts run in all.
                if ((++count) > currentMaxRetries) {
                    LogUtils.warn("LoggingInterceptor", "Exit retry!" + request);
                    doRetry = false;
                }
                if (doRetry) {
                    RetryListener listener = this.retryListener;
                    if (listener != null) listener.onRetry();
                    try {
                        int time = count * mult;
                        LogUtils.warn("LoggingInterceptor", "Wait " + time + " ms to retry connection ...");
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        if (response != null) response.close();
                        throw new InterruptedIOException("Retry wait interrupted");
                    }
                }
            }
        } while (doRetry);

        if (response != null && count > 1) {
            Response.Builder builder = response.newBuilder();
            builder.header("OpAutoRetry", "" + count);
            response = builder.build();
        }

        return response;
    }

    public interface RetryListener {
        void onRetry();
    }

}
