package com.lorrenia.livelib.signal;

import android.os.Message;

/**
 * Receives Android Message objects delivered by a signal source, one call per message.
 */
public interface MessageCallback {

    /**
     * 当接收到消息时回调
     *
     * @param msg 消息
     */
    void onMessage(Message msg);

}
