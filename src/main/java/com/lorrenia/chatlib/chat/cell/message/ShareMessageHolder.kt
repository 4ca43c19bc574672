package com.lorrenia.chatlib.chat.cell.message

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.comment.ReadMoreTextView

/**
 * A received share card (a post or a custom share): msgAvatar is the sender's avatar in the cell's
 * header, the views ending in 2 are the card's own (its owner, cover, title, description and
 * button), on the ids that ShareContentHolder uses.
 */
open class ShareMessageHolder(itemView: View) : LongPressMessageBinder.ContentHolder(itemView) {
    val msgAvatar: AvatarView get() = img
    val rlUserInfo2: ViewGroup by bindView(R.id.rl_user_info)
    val msgAvatar2: AvatarView by bindView(R.id.message_avatar)
    val msgNick2: TextView by bindView(R.id.message_nick)
    val msgCover2: ImageView by bindView(R.id.message_cover)
    val msgTitle2: TextView by bindView(R.id.message_title)
    val ivCenterIcon2: ImageView by bindView(R.id.iv_center_icon)
    val msgDescription2: ReadMoreTextView by bindView(R.id.message_description)
    val bottomBtn2: TextView by bindView(R.id.bottom_button)
    val msgContainer2: ViewGroup by bindView(R.id.message_container)

    /** The card is the area a long press works on. */
    override fun createContentView(): View = msgContainer2
}
