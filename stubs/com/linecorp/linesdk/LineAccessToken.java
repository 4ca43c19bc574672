// Stand-in for the LINE SDK (com.linecorp.linesdk.LineAccessToken): f is the renamed name of
// getTokenString.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String token;

    public LineAccessToken(String token) {
        this.token = token;
    }

    public String f() {
        return token;
    }
}
