// Stand-in for Twitter Kit, renamed User (com.twitter.sdk.android.core.models.x): a Twitter user.
package com.twitter.sdk.android.core.models;

public class x {
}
