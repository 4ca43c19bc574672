// Stand-in for Twitter Kit, renamed TwitterAuthConfig (com.twitter.sdk.android.core.cc): the app's
// consumer key and secret.
package com.twitter.sdk.android.core;

public class cc {
    final String consumerKey;
    final String consumerSecret;

    public cc(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
