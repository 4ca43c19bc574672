/*
 * Presenter behind the logout dialog, reporting the plain Viewer class; logout passes the isAll
 * flag to UserManager, then stops the recommend notification service.
 */
package com.lorrenia.quasato.view

import android.app.Activity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService
import com.lorrenia.quasato.user.UserManager

class LogoutActionPresenter : BasePresenter<Viewer>() {
    public override fun getViewClass(): Class<*> {
        return Viewer::class.java
    }

    /**
     * The user logout runs first, then the notification service is stopped with the activity as
     * context.
     */
    fun logout(activity: Activity, isAll: Boolean) {
        UserManager.logout(isAll)
        RecommendNotificationService.stopNotificationService(activity)
    }
}
