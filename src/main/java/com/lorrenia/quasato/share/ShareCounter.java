/*
 * Holds one mutable public int count, which starts at zero.
 */
package com.lorrenia.quasato.share;

public class ShareCounter {
    public int count;
}
