/*
 * Holds a single public, mutable int value, set by the constructor.
 */
package com.lorrenia.quasato.event;

public class ValueItem {
    public ValueItem(int value) {
        this.value = value;
    }

    public int value;
}
