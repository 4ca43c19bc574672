package com.lorrenia.framework.log;

import com.lorrenia.framework.utils.AppLog;

/**
 * Minimal copy (fw-net) of the event logger: the member LoggingInterceptor calls to report an API
 * call.
 */
public class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logApiCall(String apiName, String host, String path, long startSeconds, long totalMillis, String responseCode,
                           long resSize, int retry, String errorMessage, String protocol, boolean supportQuic, long rttMillis) {
        AppLog.info("api " + apiName + " " + host + path + " start=" + startSeconds + " cost=" + totalMillis + " code=" + responseCode
                + " size=" + resSize + " retry=" + retry + " error=" + errorMessage + " protocol=" + protocol
                + " quic=" + supportQuic + " rtt=" + rttMillis);
    }
}
