/*
 * Immutable wrapper carrying one int index, fixed at construction.
 */
package com.lorrenia.quasato.playdetail.event;

public class IndexHolder {
    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
