/*
 * Event object carrying a list of long ids; the list passed in is stored as the field, not copied.
 */
package com.lorrenia.quasato.general.event;

import java.util.List;

public class UserIdsEvent {
    public List<Long> ids;

    public UserIdsEvent(List<Long> ids) {
        this.ids = ids;
    }
}
