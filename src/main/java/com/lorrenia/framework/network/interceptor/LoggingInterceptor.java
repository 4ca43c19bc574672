/*
 * Times each call and gathers request tags (OpAutoRetry, OpApiName, OpResSize) and response
 * details (status, protocol, QUIC support, server RTT, retry count). The finally block runs
 * whether the call succeeded or threw. It sends one API event through EventLogger when the server
 * and remote config both allow reporting, or when API logging is on and the request names an API.
 * Debug builds also write the values to the log. Exceptions from the chain are rethrown after
 * being recorded.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.framework.utils.LogUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http 请求log输出
 *
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        long t1 = System.currentTimeMillis();
        Request request = chain.request();
        Response response = null;
        HttpUrl url = request != null ? request.url() : null;
        boolean enableRetry = false;
        try {
            if (request != null) {
                // Boolean.valueOf gives false for a missing header, so enableRetry stays off
                // unless the tag reads "true" in any letter case.
                enableRetry = Boolean.valueOf(request.header("OpAutoRetry"));
            }
        } catch (Exception ignored) {
        }

        String host = "";
        String path = "";
        String apiName = "";
        // -1 means the size was not given or could not be parsed.
        long resSize = -1;
        if (url != null) {
            host = url.host();
            path = url.encodedPath();
            apiName = request.header("OpApiName");
            String resSizeString = request.header("OpResSize");
            if (!TextUtils.isEmpty(resSizeString)) {
                try {
                    resSize = Long.parseLong(resSizeString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        chain.connection();
        int retry = 0;
        String responseCode = "deadbeaf";
        boolean supportQuic = false;
        long requestRTT = -1;
        String logProtocol = "";
        String errorMessage = "";
        boolean needReport = false;
        try {
            response = chain.proceed(request);
            if (response != null) {
                responseCode = response.code() + "";
                // missing or malformed response headers keep the defaults and do not fail the request
                try {
                    logProtocol = response.protocol().name();
                    AppLog.debug("LogProtocol: " + logProtocol);
                    supportQuic = Boolean.parseBoolean(response.header("supportQUIC"));
                    AppLog.debug("LogSupportQuic: " + supportQuic);
                    needReport = Boolean.parseBoolean(response.header("X-Allow-Report-Api-Log"));
                    AppLog.debug("LogNeedReport: " + needReport);
                    // OpAutoRetry on the response is where RetryInterceptor records its attempt
                    // count.
                    retry = Integer.parseInt(response.header("OpAutoRetry", "0"));
                    // x-request-time is read as seconds and turned into milliseconds, so "0.25"
                    // gives 250. The parses run in order, so a failure here keeps the values
                    // already parsed above it.
                    requestRTT = (long) (1000L * Float.parseFloat(response.header("x-request-time")));
                    AppLog.debug(request.url().host() + " " + response.protocol().name() + " LogRTT: " + requestRTT);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            // On failure, the retry count is taken as 3 when auto retry was requested, and the
            // exception class name is recorded as the response code.
            retry = enableRetry ? 3 : 0;
            responseCode = e.getClass().getName();
            errorMessage = e.getMessage();
            throw e;
        } finally {
            // Runs on success and failure alike, so failed calls are reported too; response is
            // null after a failure.
            long totalTime = System.currentTimeMillis() - t1;
            if (response != null) {
                AppLog.debug("LogTotalCost: " + totalTime);
                AppLog.debug("response:::" + Gsons.getGson().toJson(response.headers()));
            }
            if (shouldReport(needReport) || (AppRouter.isApiLoggingEnabled() && !TextUtils.isEmpty(apiName))) {
                if (AppConfig.INSTANCE.isDebug()) {
                    // Synchronized on the interceptor so the log lines of concurrent calls don't
                    // interleave.
                    synchronized (this) {
                        if (!TextUtils.isEmpty(apiName)) {
                            LogUtils.warn("LoggingInterceptor", "Start request ...");
                            LogUtils.warn("LoggingInterceptor", "  " + url);
                            LogUtils.warn("LoggingInterceptor", "  api name:" + apiName);
                            LogUtils.warn("LoggingInterceptor", "  host:" + host);
                            LogUtils.warn("LoggingInterceptor", "  params:" + path);
                            LogUtils.warn("LoggingInterceptor", "  response total time:" + totalTime);
                            LogUtils.warn("LoggingInterceptor", "  Response cod:" + responseCode);
                            LogUtils.warn("LoggingInterceptor", "  Resource size:" + resSize);
                            LogUtils.warn("LoggingInterceptor", "  Retry count:" + retry);
                        }
                    }
                }
                // The start time is passed in whole seconds; the total time stays in milliseconds.
                EventLogger.getInstance().trackApiRequest(apiName, host, path, t1 / 1000L, totalTime, responseCode, resSize, retry, errorMessage, logProtocol, supportQuic, requestRTT);
            }
        }

        return response;
    }

    /**
     * Both the response header and the allow_report_api_log remote config flag must be true.
     */
    private boolean shouldReport(boolean needReport) {
        return needReport && RemoteConfigManager.INSTANCE.getConfig().getBoolean("allow_report_api_log");
    }
}
