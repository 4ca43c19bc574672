// Stand-in for the LINE SDK (com.linecorp.linesdk.api.LineApiClient): f is the renamed name of
// logout. No LINE session exists on this machine, so there is nothing to end and nothing is sent.
package com.linecorp.linesdk.api;

public class LineApiClient {
    public void f() {
    }
}
