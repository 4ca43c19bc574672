/*
 * Wraps one int index, set once by the constructor and read through getIndex.
 */
package com.lorrenia.quasato.event;

//放个索引号下去
public class IndexHolder2 {

    private int index = 0;

    public IndexHolder2(int i) {
        this.index = i;
    }

    public int getIndex() {
        return index;
    }
}
