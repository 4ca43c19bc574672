/*
 * Room-switch page whose content is the layout_room_hide layout; it binds no views of its own.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;

import com.lorrenia.livelib.R;

public class HiddenRoomView extends RoomSwitchLayout {

    public HiddenRoomView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_room_hide;
    }
}
