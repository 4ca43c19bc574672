// Stand-in for Twitter Kit (com.twitter.sdk.android.core.TwitterSession): a signed-in user's
// token and id; d is the renamed name of getUserId.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;

    public TwitterSession(TwitterAuthToken authToken, long userId) {
        this.authToken = authToken;
        this.userId = userId;
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public long d() {
        return userId;
    }
}
