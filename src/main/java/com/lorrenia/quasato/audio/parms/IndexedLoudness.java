/*
 * Pairs an int index with a double loudness; both are set only by the constructor, and there are
 * no setters.
 */
package com.lorrenia.quasato.audio.parms;

public class IndexedLoudness {
    private int index;
    private double loudness;

    public IndexedLoudness(int index, double loudness) {
        this.index = index;
        this.loudness = loudness;
    }

    public int getIndex() {
        return index;
    }

    public double getLoudness() {
        return loudness;
    }
}
