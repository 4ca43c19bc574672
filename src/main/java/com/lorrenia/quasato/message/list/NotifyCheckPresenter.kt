/*
 * Presenter with three independent actions and no view of its own beyond Viewer: refresh the
 * unread total, open the system notification settings page for this app, and hand a settings
 * request to NotificationSettingSync.
 */
package com.lorrenia.quasato.message.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest
import com.lorrenia.quasato.message.UnReadManager

class NotifyCheckPresenter : BasePresenter<Viewer>() {
    override fun getViewClass(): Class<*> = Viewer::class.java

    /**
     * 刷新小红点
     */
    fun refreshMessages(context: Context){
        // Asks UnReadManager's total counter to fetch the unread count again, which drives the
        // red-dot badge.
        UnReadManager.unreadTotal.fetchUnReadNum()
    }

    /**
     * Opens the system's notification settings of this app.
     */
    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws on startActivity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun pushNotificationSettings(request: NotificationSetRequest){
        NotificationSettingSync.syncNotificationSettings(request)
    }
}
