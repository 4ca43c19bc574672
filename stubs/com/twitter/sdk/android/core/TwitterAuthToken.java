// Stand-in for Twitter Kit (com.twitter.sdk.android.core.TwitterAuthToken): an OAuth 1.0a token
// and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken extends AuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
