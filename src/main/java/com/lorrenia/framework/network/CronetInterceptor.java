/*
 * Acts as an OkHttp interceptor that, while QUIC support is on, sends the request itself over a
 * Cronet HttpURLConnection and turns the reply into an OkHttp Response instead of letting the rest
 * of the chain perform the call. intercept decides whether to bypass Cronet; applyRequestHeaders
 * copies headers, cookies, method and body onto the connection; buildResponse reads the status,
 * headers and body back. Redirects and failures while reading are re-sent down the normal chain,
 * directly or through fallback. The supportQuic flag is instance state shared by every request,
 * and once a request header or a PATCH method turns it off, it stays off for this instance unless
 * setSupportQuic(true) is called.
 */
package com.lorrenia.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.quic.cronet.CronetEngineHolder;
import com.lorrenia.quasato.quic.metrics.LatencyTracker;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.chromium.net.CronetException;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.urlconnection.CronetHttpURLConnection;

public class CronetInterceptor implements Interceptor {
    private static final String TAG = CronetInterceptor.class.getSimpleName();
    private CookieJar cookieJar;
    /**
     * Starts true. Once it is false, intercept returns before it reads the supportQUIC header, so
     * a later header cannot turn it back on.
     */
    private boolean supportQuic = true;
    private final String contentTypeHeader = "Content-Type";
    private final String contentLengthHeader = "Content-Length";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (!isSupportQuic()) {
            return chain.proceed(chain.request());
        }
        long start = System.nanoTime();
        Context context = App.INSTANCE.getApplicationContext();
        Request originalRequest = chain.request();
        // A per-request supportQUIC header overrides the flag. Boolean.valueOf is true only for
        // "true" in any case, so a value such as "1" or "yes" turns QUIC off for this request and
        // for every later one.
        String header = originalRequest.header("supportQUIC");
        if (!TextUtils.isEmpty(header)) {
            setSupportQuic(Boolean.valueOf(header).booleanValue());
            if (!isSupportQuic()) {
                return chain.proceed(chain.request());
            }
        }
        // A PATCH request turns the flag off for the whole instance, not just for this request.
        if ("PATCH".equals(originalRequest.method())) {
            setSupportQuic(false);
            return chain.proceed(chain.request());
        }
        URL url = originalRequest.url().url();
        // The connection comes from a Cronet engine obtained with the application context, and
        // this request then bypasses the OkHttp chain unless a redirect or fallback path calls
        // proceed.
        HttpURLConnection connection = (HttpURLConnection) CronetEngineHolder.getEngine(context).openConnection(url);
        applyRequestHeaders(originalRequest, connection);
        Response response = buildResponse(chain, originalRequest, connection);
        // The measured time covers copying headers, uploading the body and reading status and
        // headers. The body stream is read later by the caller and is not included.
        long cost = System.nanoTime() - start;
        LatencyTracker.getInstance().recordNanos(cost);
        return response;
    }

    private void applyRequestHeaders(Request request, HttpURLConnection connection) throws IOException {
        // Each name's value comes from request.header(name), which gives only the last value for
        // that name, so a header repeated in the request is sent to the connection once.
        Set<String> names = request.headers().names();
        if (names != null && names.size() > 0) {
            for (String name : names) {
                AppLog.debug(name + " ------ " + request.header(name));
                connection.addRequestProperty(name, request.header(name));
            }
        }
        if (this.cookieJar != null) {
            // Cookies from the jar are joined as name=value pairs separated by "; ".
            connection.addRequestProperty("Cookie", buildCookieHeader(request.url()));
        }
        // The method is set after the headers and before getOutputStream, which has to come after
        // it.
        connection.setRequestMethod(request.method());
        RequestBody requestBody = request.body();
        // With a body, input and output are both enabled and the body is written and flushed
        // through an Okio sink. The stream is closed in finally, even if writeTo throws.
        if (requestBody != null) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream requestBodyOut = connection.getOutputStream();
            try {
                BufferedSink sink = Okio.buffer(Okio.sink(requestBodyOut));
                requestBody.writeTo(sink);
                sink.flush();
            } finally {
                requestBodyOut.close();
            }
        }
    }

    private Response buildResponse(Interceptor.Chain chain, Request request, HttpURLConnection connection) throws IOException {
        int respCode;
        try {
            // Reading the status makes Cronet carry out the request. A CronetException here
            // becomes an IOException that carries only its message, and it is not routed to
            // fallback.
            respCode = connection.getResponseCode();
        } catch (CronetException e4) {
            AppLog.error("CronetException-->connection.getResponseCode()", e4);
            throw new IOException(e4.getMessage());
        }
        // Redirects are left to the regular chain.
        if (respCode >= 300 && respCode < 310) {
            // The range 300 to 309 covers codes such as 301, 302 and 307. Codes from 310 upward
            // pass on as ordinary responses.
            connection.disconnect();
            return chain.proceed(request);
        }
        Response.Builder responseBuilder = new Response.Builder();
        // The protocol comes from Cronet's negotiation; for example, "h2" gives HTTP_2.
        Protocol protocol = getProtocol(connection);
        responseBuilder.request(request).protocol(protocol).code(respCode).message(connection.getResponseMessage());
        Map<String, List<String>> respHeaderFields = connection.getHeaderFields();
        // An IllegalArgumentException from addHeader, which OkHttp raises for names or values it
        // rejects, drops the Cronet connection and re-sends the request through the chain.
        if (respHeaderFields != null) {
            try {
                if (respHeaderFields.size() > 0) {
                    for (Map.Entry<String, List<String>> entry : respHeaderFields.entrySet()) {
                        String key = entry.getKey();
                        List<String> values = entry.getValue();
                        // Each value of a header is added as a separate header line.
                        if (values != null && values.size() > 0) {
                            Iterator<String> it = values.iterator();
                            while (it.hasNext()) {
                                String v = it.next();
                                responseBuilder.addHeader(key, v);
                            }
                        }
                    }
                    // The supportQUIC marker is added only when the server returned at least one
                    // header.
                    responseBuilder.addHeader("supportQUIC", String.valueOf(isSupportQuic()));
                }
            } catch (IllegalArgumentException e3) {
                connection.disconnect();
                return fallback(chain, e3);
            }
        }
        try {
            BufferedSource bufferedSource = null;
            AppLog.debug("respCode:" + respCode);
            // Codes 200 to 398 read the normal input stream. Anything else, such as 100 or 404,
            // reads the error stream.
            if (respCode >= 200 && respCode < 399) {
                bufferedSource = Okio.buffer(Okio.source(connection.getInputStream()));
            } else {
                bufferedSource = Okio.buffer(Okio.source(connection.getErrorStream()));
            }
            // A body is attached only when a header map exists; otherwise the Response is built
            // without one.
            if (respHeaderFields != null) {
                AppLog.debug("request: " + JsonUtils.toJson(request));
                AppLog.debug("respHeaderFields: " + JsonUtils.toJson(respHeaderFields));
                AppLog.debug("bodySource: " + JsonUtils.toJson(bufferedSource));
                List<String> contentTypeVal = respHeaderFields.get("Content-Type");
                String contentTypeStr = (contentTypeVal == null || contentTypeVal.isEmpty()) ? null : contentTypeVal.get(0);
                // Content-Length stays 0 when the header is absent or unparsable. For example,
                // "abc" logs a message and leaves 0.
                long contentLengthLong = 0;
                List<String> contentLengthVal = respHeaderFields.get("Content-Length");
                if (contentLengthVal != null && !contentLengthVal.isEmpty()) {
                    try {
                        contentLengthLong = Long.valueOf(contentLengthVal.get(0)).longValue();
                    } catch (NumberFormatException e) {
                        AppLog.debug("Get ContentLength Error!!!");
                    }
                }
                responseBuilder.body(new okhttp3.internal.http.RealResponseBody(contentTypeStr, contentLengthLong, bufferedSource));
            }
            Response response = responseBuilder.build();
            AppLog.debug("response: " + JsonUtils.toJson(response));
            return response;
        } catch (IOException e2) {
            // An IOException while opening the stream or building the Response sends the request
            // again through the normal chain.
            return fallback(chain, e2);
        }
    }

    /**
     * Re-sends the current request through the normal chain and stamps the reply with
     * supportQUIC=false, which tells the caller QUIC was not used. The supportQuic field itself is
     * left unchanged. An IOException from the chain is printed and rethrown.
     */
    private Response fallback(Interceptor.Chain chain, Exception e) throws IOException {
        AppLog.error("CronetException", e);
        Response response = null;
        try {
            response = chain.proceed(chain.request());
            if (response != null) {
                response = response.newBuilder().header("supportQUIC", "false").build();
            }
            return response;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
    }

    /**
     * For example, cookies a=1 and b=2 give the value "a=1; b=2".
     */
    private String buildCookieHeader(HttpUrl url) {
        StringBuilder cookie = new StringBuilder();
        List<Cookie> cookieList = this.cookieJar.loadForRequest(url);
        if (cookieList != null) {
            for (Cookie item : cookieList) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(item.name()).append('=').append(item.value());
            }
        }
        return cookie.toString();
    }

    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    public boolean isSupportQuic() {
        return this.supportQuic;
    }

    public void setSupportQuic(boolean supportQuic) {
        this.supportQuic = supportQuic;
    }

    /**
     * Returns HTTP_1_1 when the connection is not Cronet's, when reflection or the negotiated
     * string fails (including null, which the Throwable catch absorbs), or when no token matches.
     * The tokens are checked in the order quic, h2, spdy, so a string containing both "quic" and
     * "h2" maps to QUIC.
     */
    private Protocol getProtocol(HttpURLConnection connection) {
        if (connection instanceof CronetHttpURLConnection) {
            try {
                // The negotiated protocol is read from the connection's private response info.
                Class<?> clz = CronetHttpURLConnection.class;
                Field field = clz.getDeclaredField("mResponseInfo");
                field.setAccessible(true);
                UrlResponseInfo info = (UrlResponseInfo) field.get(connection);
                String negotiatedProtocol = info.getNegotiatedProtocol();
                AppLog.debug("NegotiatedProtocol: " + negotiatedProtocol);
                if (negotiatedProtocol.contains("quic")) {
                    return Protocol.QUIC;
                }
                if (negotiatedProtocol.contains("h2")) {
                    return Protocol.HTTP_2;
                }
                if (negotiatedProtocol.contains("spdy")) {
                    return Protocol.SPDY_3;
                }
            } catch (Throwable e) {
                AppLog.error("getNegotiatedProtocol failed()", e);
            }
        }
        return Protocol.HTTP_1_1;
    }
}
