/*
 * A typed SEI payload that VideoSeiFilter serialises while it is active and learns about through
 * Listener.
 */
package com.lorrenia.livelib.room.sdk;

public interface SeiMessage {
    interface Listener {
        void onChanged(SeiMessage msg);
    }

    void setListener(Listener listener);
    boolean isActive();

    com.alibaba.fastjson.JSONObject toJson();

    int getType();
}
