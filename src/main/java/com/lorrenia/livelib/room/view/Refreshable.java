/*
 * Package-private contract with a single no-argument refresh call.
 */
package com.lorrenia.livelib.room.view;

interface Refreshable {
    void refresh();
}
