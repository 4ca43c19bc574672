/*
 * Pauses the shared player when audio focus is lost and resumes it when focus comes back, but only
 * if this handler was the one that paused it. The hasPausedForFocus flag links the two paths, so a
 * focus gain after the user paused does nothing. Every focus code, handled or not, is then
 * re-published on the CacheManager bus as an AudioFocusEvent.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.media.AudioManager;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.event.AudioFocusEvent;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set only after pauseOnFocusLoss actually paused; cleared on the next resume.
     */
    private boolean hasPausedForFocus = false;

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtils.warn("audio", "focusChange = " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus: pause playback so it can resume when focus returns
                pauseOnFocusLoss(CommonUtils.getContext());
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Gained focus. resume playing
                resumeOnFocusGain(CommonUtils.getContext());
                break;
        }
        CacheManager.getInstance().emit(new AudioFocusEvent(focusChange));
    }

    private void pauseOnFocusLoss(Context context) {
        if (context == null) {
            return;
        }
        if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
            QuasaToPlayerController.getInstance().pause();
            hasPausedForFocus = true;
        }
    }

    private void resumeOnFocusGain(Context context) {
        if (context == null) {
            return;
        }
        if (hasPausedForFocus) {
            // The flag is cleared right after, so a second AUDIOFOCUS_GAIN does not call
            // onPlaybackToggled again.
            QuasaToPlayerController.getInstance().onPlaybackToggled();
            hasPausedForFocus = false;
        }
    }
}
