/*
 * Runnable that starts a UserManager login request on the app context, subscribed quietly.
 */
package com.lorrenia.quasato.user

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.extensions.subscribeQuietly

internal object LoginRequestRunnable : Runnable {
    override fun run() {
        UserManager.requestLogin(App.INSTANCE).subscribeQuietly()
    }

}
