/*
 * Wraps a single int position that is fixed at construction and only readable.
 */
package com.lorrenia.quasato.lofter.detail.data;

public class Position {
    private int position;

    public Position(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
