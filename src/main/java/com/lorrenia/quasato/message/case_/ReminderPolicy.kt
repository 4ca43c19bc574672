/*
 * Decides whether a reminder may be shown by checking four conditions in order, where the first
 * one that matches returns false. It shows only when notifications are off, the stored show count
 * is at most 2, no reminder was shown earlier today, and the stored deadline day has been reached.
 */
package com.lorrenia.quasato.message.case_

import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.checkIn.CheckInRepository

class ReminderPolicy {
    companion object {

        private var cachedValue = ""

        fun shouldShowReminder(): Boolean {
            return when {
                DeviceUtils2.areNotificationsEnabled() -> false
                UserPreferences.instance.getShowCount() > 2 -> false
                // Days are compared through toDateNumber, so several calls on one day show at most once.
                CheckInRepository.toDateNumber(System.currentTimeMillis()) <= CheckInRepository.toDateNumber(UserPreferences.instance.getLastShowTime()) -> false
                // On the deadline day itself this check passes, while isPastDeadline below is true
                // only from the next day on.
                CheckInRepository.toDateNumber(UserPreferences.instance.getDeadlineTime()) > CheckInRepository.toDateNumber(System.currentTimeMillis()) -> false
                else -> true
            }
        }

        fun isPastDeadline(): Boolean {
            return CheckInRepository.toDateNumber(System.currentTimeMillis()) > CheckInRepository.toDateNumber(UserPreferences.instance.getDeadlineTime())
        }
    }
}
