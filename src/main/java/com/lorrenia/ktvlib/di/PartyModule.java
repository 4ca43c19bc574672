package com.lorrenia.ktvlib.di;

import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the room state of the party room that hosts the fragments being injected.
 */
@Module
public class PartyModule {
    private final PartyActivity activity;

    public PartyModule(PartyActivity activity) {
        this.activity = activity;
    }

    @Provides
    RoomStateManager provideRoomStateManager() {
        return activity.getChatSelectList();
    }
}
