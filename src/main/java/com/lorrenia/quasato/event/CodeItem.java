/*
 * Holds a single public, mutable int code, set by the constructor.
 */
package com.lorrenia.quasato.event;

public class CodeItem {
    public CodeItem(int code) {
        this.code = code;
    }

    public int code;
}
