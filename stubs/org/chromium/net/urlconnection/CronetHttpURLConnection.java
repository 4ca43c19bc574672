package org.chromium.net.urlconnection;

import org.chromium.net.UrlResponseInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Cronet's HttpURLConnection (Cronet is not served). The stand-in engine opens the
 * JDK's own connections, so no connection is of this class; it holds the response info field that
 * callers read by reflection.
 */
public abstract class CronetHttpURLConnection extends HttpURLConnection {
    private UrlResponseInfo mResponseInfo;

    protected CronetHttpURLConnection(URL url) {
        super(url);
    }
}
