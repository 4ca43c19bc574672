/*
 * Callback that reports an equalizer selection by name, along with an isfirst flag.
 */
package com.lorrenia.quasato.general.recorder.ui;

public interface EqSelectListener {
    public void onEQSelect(String name, boolean isfirst);
}
