/*
 * Caches the departing account from a logout event into AppPreferences2 as the latest account;
 * absent values are stored as empty strings, or 0 for the type.
 */
package com.lorrenia.quasato.user

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.user.model.LogoutEvent
import io.reactivex.functions.Consumer

internal object LogoutEventConsumer : Consumer<Any> {
    override fun accept(t: Any) {
        // Any input other than a LogoutEvent throws a ClassCastException.
        cacheLogoutUserInfo(t as LogoutEvent)
    }

    fun cacheLogoutUserInfo(event: LogoutEvent) {
        // Takes the first four components in the order UserManager.logout builds the event; the
        // fifth, the anonymous-login flag, goes unused.
        val (user, oAuthToken, oAuthTokenSecret, type) = event
        AppPreferences2.setLatestUserId(user?.userID ?: "")
        AppPreferences2.setLatestUsername(user?.stageName ?: "")
        AppPreferences2.setLatestUserAvatar(user?.avatar ?: "")
        AppPreferences2.setLatestAccountType(type ?: 0)
        AppPreferences2.setLatestAccessToken(oAuthToken ?: "")
        AppPreferences2.setLatestOAuthTokenSecret(oAuthTokenSecret ?: "")
    }

}
