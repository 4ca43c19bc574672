// Stand-in for Twitter Kit, renamed Twitter (com.twitter.sdk.android.core.q): f is initialize,
// which keeps the app's config. Twitter's API is a host this machine lacks, so nothing is sent.
package com.twitter.sdk.android.core;

public class q {
    private static volatile zz config;

    public static void f(zz twitterConfig) {
        config = twitterConfig;
    }
}
