package com.lorrenia.chatlib.chat.message.share

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.comment.ReadMoreTextView

/**
 * A received recording card: msgAvatar is the sender's avatar in the cell's header,
 * msgOwnerAvatar the recording owner's on the card; the card's views are on the ids that
 * ShareContentHolder uses.
 */
open class BaseShareHolder(itemView: View) : BaseMessageAdapter.FamilyMessageHolder(itemView) {
    val msgAvatar: AvatarView get() = img
    val msgOwnerAvatar: AvatarView by bindView(R.id.message_avatar)
    val msgNick: TextView by bindView(R.id.message_nick)
    val msgCover: ImageView by bindView(R.id.message_cover)
    val msgTitle: TextView by bindView(R.id.message_title)
    val ivCenterIcon: ImageView by bindView(R.id.iv_center_icon)
    val msgDescription: ReadMoreTextView by bindView(R.id.message_description)
    val bottomBtn: TextView by bindView(R.id.bottom_button)
    val msgContainer: ViewGroup by bindView(R.id.message_container)
}
