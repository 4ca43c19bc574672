/*
 * Event object carrying a user id as a long in a public field.
 */
package com.lorrenia.quasato.general.event;

public class DraftRefreshEvent {
    public DraftRefreshEvent(long userId) {
        this.userId = userId;
    }

    public long userId;
}
