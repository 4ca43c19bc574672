// Stand-in for Twitter Kit (com.twitter.sdk.android.core.AuthToken): a session's credentials.
package com.twitter.sdk.android.core;

public abstract class AuthToken {
}
