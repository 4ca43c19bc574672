/*
 * Mutable holder that pairs a tag string with an arbitrary data payload for display.
 */
package com.lorrenia.quasato.online.view.anim;

public class AnimItem {

    public String tag;
    public Object data;

    public void setData(Object data) {
        this.data = data;
    }
}
