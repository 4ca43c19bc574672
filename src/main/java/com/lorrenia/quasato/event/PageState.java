/*
 * Mutable pair of page index and loaded flag, which start as 0 and false.
 */
package com.lorrenia.quasato.event;

public class PageState {
    public int pageIndex;
    public boolean loaded;
}
