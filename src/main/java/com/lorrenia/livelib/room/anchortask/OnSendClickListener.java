package com.lorrenia.livelib.room.anchortask;

/** Told when the live room's input bar sends its text, as a comment or as a paid danmu. */
public interface OnSendClickListener {
    void onSend(boolean isDanmu, String content);
}
