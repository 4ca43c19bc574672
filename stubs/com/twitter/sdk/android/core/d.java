// Stand-in for Twitter Kit, renamed DefaultLogger (com.twitter.sdk.android.core.d): the kit's log
// level (an android.util.Log priority).
package com.twitter.sdk.android.core;

public class d {
    final int logLevel;

    public d(int logLevel) {
        this.logLevel = logLevel;
    }
}
