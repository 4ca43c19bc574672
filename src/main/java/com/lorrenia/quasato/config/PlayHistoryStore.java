package com.lorrenia.quasato.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrenia.framework.App;

/**
 * Remembers, per recording (smId), the seconds listened the last time it stopped playing.
 */
public final class PlayHistoryStore {
    public static final PlayHistoryStore instance = new PlayHistoryStore();

    private PlayHistoryStore() {
    }

    private SharedPreferences preferences() {
        return App.getSharedPreferences("play_history", Context.MODE_PRIVATE);
    }

    public void saveRecordingHistory(String smId, int playedSeconds) {
        if (TextUtils.isEmpty(smId) || App.INSTANCE == null) {
            return;
        }
        preferences().edit().putInt(smId, playedSeconds).apply();
    }
}
