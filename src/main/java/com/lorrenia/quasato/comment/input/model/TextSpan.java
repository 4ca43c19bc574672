/*
 * Pairs a label with an int position; both fields are public and mutable.
 */
package com.lorrenia.quasato.comment.input.model;

public class TextSpan {

    public String label;
    public int position;

    public TextSpan(String label, int position) {
        this.label = label;
        this.position = position;
    }
}
