/*
 * Callbacks for email verification: verification completed, and a resend request finished.
 */
package com.lorrenia.quasato.user.login.email.ui

import com.lorrenia.framework.base.mvp.Viewer

interface EmailVerifyView : Viewer {
    fun onVerified()
    fun onSendFinished()
}
