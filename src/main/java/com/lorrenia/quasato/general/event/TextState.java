/*
 * Pairs a text string with an enabled flag; both are set at construction and read through getters,
 * while the fields stay writable from the same package.
 */
package com.lorrenia.quasato.general.event;

public class TextState {
    String text;
    boolean enabled;

    public TextState(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
