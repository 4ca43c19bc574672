// Stand-in for the LINE SDK (com.linecorp.linesdk.auth.LineLoginApi). Logging in needs LINE's app
// or servers, which this machine lacks: the login intent names no screen that can grant it, and
// any result read back says the authentication agent failed, so sign-in is not granted.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null);
    }
}
