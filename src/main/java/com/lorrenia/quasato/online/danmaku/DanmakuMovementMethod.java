package com.lorrenia.quasato.online.danmaku;

import android.text.method.LinkMovementMethod;

/**
 * Lets the clickable spans of a flying announcement (a user's name, a link) take taps.
 */
public class DanmakuMovementMethod extends LinkMovementMethod {

    private static DanmakuMovementMethod instance;

    public static DanmakuMovementMethod getInstance() {
        if (instance == null) {
            instance = new DanmakuMovementMethod();
        }
        return instance;
    }
}
