package com.lorrenia.quasato.general.event;

/**
 * Event carrying a retry count; the field is public and can be changed after the event is posted.
 */
public class AudioFocusEvent {
    public AudioFocusEvent(int retryCount) {
        this.retryCount = retryCount;
    }

    public int retryCount;// 尝试次数
}
