// Stand-in for Cronet's UrlResponseInfo (org.chromium.net, not served).
package org.chromium.net;

import java.util.List;
import java.util.Map;

public class UrlResponseInfo {
    private final String url;
    private final int httpStatusCode;
    private final Map<String, List<String>> headers;

    UrlResponseInfo(String url, int httpStatusCode, Map<String, List<String>> headers) {
        this.url = url;
        this.httpStatusCode = httpStatusCode;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public Map<String, List<String>> getAllHeaders() {
        return headers;
    }

    /** Requests go through HttpURLConnection, which speaks HTTP/1.1. */
    public String getNegotiatedProtocol() {
        return "http/1.1";
    }
}
