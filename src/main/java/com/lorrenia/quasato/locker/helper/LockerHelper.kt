package com.lorrenia.quasato.locker.helper

import android.content.Context
import com.lorrenia.quasato.locker.suggest.LockerSettingsImpl

/**
 * Whether the lock screen setting is on.
 */
object LockerHelper {

    @JvmStatic
    fun isEnabled(context: Context): Boolean = LockerSettingsImpl().isPlaying()
}
