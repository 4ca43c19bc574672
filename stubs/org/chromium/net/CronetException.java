// Stand-in for Cronet's CronetException (org.chromium.net, not served).
package org.chromium.net;

import java.io.IOException;

public class CronetException extends IOException {
    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
