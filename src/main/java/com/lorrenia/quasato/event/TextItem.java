/*
 * Holds a single public, mutable String text, set by the constructor.
 */
package com.lorrenia.quasato.event;

public class TextItem {
    public TextItem(String text) {
        this.text = text;
    }

    public String text;
}
