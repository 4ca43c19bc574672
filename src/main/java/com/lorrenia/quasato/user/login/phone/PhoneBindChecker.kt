package com.lorrenia.quasato.user.login.phone

import com.lorrenia.quasato.user.UserManager

/**
 * Guards actions that need a real account (one a phone number can be bound to): a guest is
 * stopped before the action is sent.
 */
object PhoneBindChecker {

    @JvmStatic
    fun shouldInterrupt(): Boolean = !UserManager.isRegisteredUser()
}
