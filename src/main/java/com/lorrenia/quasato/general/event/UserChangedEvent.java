/*
 * Event object carrying a UserModel in a public field, which may be reassigned after construction.
 */
package com.lorrenia.quasato.general.event;

import com.lorrenia.quasato.user.model.UserModel;

public class UserChangedEvent {
    public UserModel user;

    public UserChangedEvent(UserModel user) {
        this.user = user;
    }
}
