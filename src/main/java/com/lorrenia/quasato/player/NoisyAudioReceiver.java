/*
 * Pauses the shared player when output is about to become noisy, such as headphones being
 * unplugged, and emits an AudioFocusEvent with AUDIOFOCUS_LOSS whether or not anything was
 * playing. Unlike AudioFocusHandler it sets no flag, so a later focus gain will not resume this
 * pause.
 */
package com.lorrenia.quasato.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.general.event.AudioFocusEvent;

/**
 * Receives broadcast with action AudioManager.ACTION_AUDIO_BECOMING_NOISY.
 */
public class NoisyAudioReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
                QuasaToPlayerController.getInstance().pause();
            }
            CacheManager.getInstance().emit(new AudioFocusEvent(AudioManager.AUDIOFOCUS_LOSS));
        }
    }

}
