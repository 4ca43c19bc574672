// Stand-in for the LINE SDK (com.linecorp.linesdk.auth.LineLoginResult): how a login ended and,
// on success, its credential (c is the renamed name of getLineCredential).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential credential;

    public LineLoginResult(LineApiResponseCode responseCode, LineCredential credential) {
        this.responseCode = responseCode;
        this.credential = credential;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential c() {
        return credential;
    }
}
