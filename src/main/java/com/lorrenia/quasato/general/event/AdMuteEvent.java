/*
 * Event object carrying a single int position, stored in a public field set by the constructor.
 */
package com.lorrenia.quasato.general.event;

public class AdMuteEvent {
    public AdMuteEvent(int position) {
        this.position = position;
    }
    public int position;
}
