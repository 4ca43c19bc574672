// Stand-in for Cronet (org.chromium.net.urlconnection.CronetHttpURLConnection): Cronet's own
// HttpURLConnection. The stand-in engine opens Java's HttpURLConnection instead, so no connection
// is of this type.
package org.chromium.net.urlconnection;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class CronetHttpURLConnection extends HttpURLConnection {
    protected CronetHttpURLConnection(URL url) {
        super(url);
    }
}
