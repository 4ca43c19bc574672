// Stand-in for RongCloud push (io.rong.push.RongPushClient): holds the push config; no push service
// runs on this machine, so nothing is registered anywhere.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    public enum ConversationType { NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM }

    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) { pushConfig = config; }

    public static PushConfig getPushConfig() { return pushConfig; }
}
