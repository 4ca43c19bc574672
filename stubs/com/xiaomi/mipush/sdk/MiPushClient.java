// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.MiPushClient). Xiaomi's push service is a host
// this machine lacks: registering reaches no server, so no token ever comes back, and a reported
// click or a user account is sent nowhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void reportMessageClicked(Context context, String messageId) {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
    }
}
