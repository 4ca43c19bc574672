/*
 * Holds a single text value, passed in through the constructor.
 */
package com.lorrenia.quasato.discover.model;

public class DiscoverTag {
    public String text;

    public DiscoverTag(String text) {
        this.text = text;
    }
}
