/*
 * Opens a user profile when run. It first runs any child runnables, then opens the profile page
 * with a log record built from the event name and source. It records a user-name click only when a
 * message type was given.
 */
package com.lorrenia.quasato.message.span

import android.content.Context
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.util.ActivityJumpUtil

class LogRunnable @JvmOverloads constructor(private val context: Context, private val pageName: String, private val eventName: String, private val source: String, private val msgType: Int = -1) : CompositeRunnable() {

    override fun run() {
        super.run()
        val logBean = LogRecordBean(eventName, source, 0)
        ActivityJumpUtil.openProfile(context, pageName, logBean)
        // -1 is the constructor default for no message type, so tracking is skipped.
        if (msgType != -1) NotificationTracker.trackUserNameClick(msgType)
    }
}
