/*
 * Click handler for a group chat button: it reads a deep link from the clicked view's tag, reports
 * the bean's type through the activity, then opens the link.
 */
package com.lorrenia.chatlib.chat

import android.view.View
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.chatinterfacelib.bean.GroupChatButtonItemBean

/**
 * 群聊按钮点击监听
 */
internal class GroupButtonClickListener(
    private val bean: GroupChatButtonItemBean,
    private val activity: ChatActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A view without a String tag is ignored, so neither the event nor the link is sent.
        val action = v.tag as? String ?: return
        bean.type?.let {
            activity.trackEvent(it)
        }
        DeepLinkHandler.openUrl(activity.applicationContext, action)
    }
}
