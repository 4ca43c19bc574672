package com.lorrenia.quasato.message.list

import android.content.Context
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest
import com.lorrenia.quasato.message.case_.MessageBadgeHelper

class NotifyCheckPresenter : BasePresenter<Viewer>() {
    override fun getViewClass(): Class<*> = Viewer::class.java

    /**
     * 刷新小红点
     */
    fun refreshMessages(context: Context){
        MessageBadgeHelper.refreshBadges(context)
    }

    /**
     * Pushes only if the server's record, live_notice or interactive values differ from this
     * request.
     */
    fun pushNotificationSettings(request: NotificationSetRequest){
        NotificationSettingSync.syncNotificationSettings(request)
    }
}
