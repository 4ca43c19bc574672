/*
 * Wraps one text string, given at construction and only read afterwards.
 */
package com.lorrenia.quasato.comment.input.model;

public class TextHolder {

    public TextHolder(String text) {
        this.text = text;
    }

    private String text;

    public String getText() {
        return text;
    }
}
