package com.lorrenia.quasato.locker.suggest

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.locker.domain.repository.PlayStateRepository

/**
 * The lock screen's on/off setting that LockerPresenter keeps through the repository's playing
 * flag, stored as the app's locker switch.
 */
class LockerSettingsImpl : PlayStateRepository {

    override fun isPlaying(): Boolean = AppPreferences2.lockerSwitch

    override fun setIsPlaying(playing: Boolean) {
        AppPreferences2.lockerSwitch = playing
    }
}
