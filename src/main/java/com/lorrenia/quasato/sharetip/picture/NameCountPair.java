/*
 * Plain holder pairing a name with an integer count.
 */
package com.lorrenia.quasato.sharetip.picture;

public class NameCountPair {
    public String name;
    public int count;

    public NameCountPair(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
