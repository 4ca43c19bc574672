// Stand-in for the LINE SDK (com.linecorp.linesdk.LineCredential): f is the renamed name of
// getAccessToken.
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken f() {
        return accessToken;
    }
}
