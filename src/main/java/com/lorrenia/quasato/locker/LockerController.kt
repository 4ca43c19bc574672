/*
 * Contract for showing the lock screen, toggling its enabled flag and starting its service.
 */
package com.lorrenia.quasato.locker

import android.content.Context

interface LockerController {

    fun showLocker(context: Context)

    fun isLockerEnabled(): Boolean

    fun setLockerEnabled(enable: Boolean)

    fun startLockScreenService()

}
