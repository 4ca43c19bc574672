/*
 * Mutable int holder whose constructor value, if given, replaces the default 153.
 */
package com.lorrenia.chatlib.event;

public class CodeHolder {

    public CodeHolder() {
    }

    public CodeHolder(int value) {
        this.value = value;
    }

    public int value = 153;

}
