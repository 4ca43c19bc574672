// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.MiPushMessage): a message with its payload.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
