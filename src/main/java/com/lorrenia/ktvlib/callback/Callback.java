/*
 * Two callbacks that each pass an int and an Object, and one of them also passes a start int.
 */
package com.lorrenia.ktvlib.callback;

public interface Callback {
    void onChangeSimple(int i, Object s);

    void onChange(int i, int start, Object s);
}
