package com.lorrenia.quasato.connect.facebook

import android.app.Activity
import com.facebook.login.LoginManager
import com.facebook.share.model.AppInviteContent
import com.facebook.share.widget.AppInviteDialog

/**
 * The Facebook SDK's calls from an activity, for the connect package's Java classes: javac can't
 * choose among the SDK's overloads, as one of each names the support library's Fragment, which
 * this AndroidX build doesn't hold.
 */
object FacebookActivityCalls {

    @JvmStatic
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
    }

    @JvmStatic
    fun showAppInvite(activity: Activity, content: AppInviteContent) {
        AppInviteDialog.show(activity, content)
    }
}
