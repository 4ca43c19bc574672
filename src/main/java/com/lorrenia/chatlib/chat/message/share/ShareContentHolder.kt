/*
 * Holds the views of a shared-content message for the long-press binder, each found by its id
 * through bindView, and gives the parent ContentHolder the message container as its content view.
 * A subclass can swap that content view by overriding container, because createContentView reads
 * the property each time it is called.
 */
package com.lorrenia.chatlib.chat.message.share

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.comment.ReadMoreTextView

open class ShareContentHolder(itemView: View) : LongPressMessageBinder.ContentHolder(itemView) {
    val rlUserInfo: ViewGroup by bindView(R.id.rl_user_info)
    val msgAvatar: AvatarView by bindView(R.id.message_avatar)
    val msgNick: TextView by bindView(R.id.message_nick)
    val msgCover: ImageView by bindView(R.id.message_cover)
    val msgTitle: TextView by bindView(R.id.message_title)
    val ivCenterIcon: ImageView by bindView(R.id.iv_center_icon)
    val msgDescription: ReadMoreTextView by bindView(R.id.message_description)
    val bottomBtn: TextView by bindView(R.id.bottom_button)
    val msgContainer: ViewGroup by bindView(R.id.message_container)

    /**
     * Goes through the open container property rather than msgContainer, so an override of
     * container also changes the view the base holder receives.
     */
    override fun createContentView(): View = container

    /**
     * Defaults to msgContainer.
     */
    open val container: ViewGroup
        get() = msgContainer
}
