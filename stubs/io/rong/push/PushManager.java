// Stand-in for RongCloud push (io.rong.push.PushManager): with no push service here, a token refresh
// or raw push data reaches no server and shows nothing.
package io.rong.push;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() { return INSTANCE; }

    public void onTokenRefresh(Context context, PushType type) {
    }

    public void onPushRawData(Context context, PushType type, String data) {
    }
}
