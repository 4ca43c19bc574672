/*
 * Holds a single public, mutable int counter, set by the constructor.
 */
package com.lorrenia.quasato.event;

public class CounterItem {
    public CounterItem(int counter) {
        this.counter = counter;
    }

    public int counter;
}
