package com.lorrenia.quasato.locker.suggest

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.locker.domain.repository.PlayStateRepository

/**
 * The lock screen switch, kept in the app preferences (key_locker_switch).
 */
class LockerSettingsImpl : PlayStateRepository {

    override fun isPlaying(): Boolean = AppPreferences2.lockerSwitch

    override fun setIsPlaying(playing: Boolean) {
        AppPreferences2.lockerSwitch = playing
    }
}
