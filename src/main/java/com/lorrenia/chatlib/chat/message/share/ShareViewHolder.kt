/*
 * Holds the views of a shared-content message row in the message adapter, found by id through
 * bindView. It declares the same content views as ShareContentHolder, under the same ids, and adds
 * a progress bar and a failure icon for the row's send state. It only exposes views and sets none
 * of them.
 */
package com.lorrenia.chatlib.chat.message.share

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.comment.ReadMoreTextView

open class ShareViewHolder(itemView: View) : BaseMessageAdapter.FamilyMessageHolder(itemView) {
    val msgAvatar: AvatarView by bindView(R.id.message_avatar)
    val msgNick: TextView by bindView(R.id.message_nick)
    val rlUserInfo: ViewGroup by bindView(R.id.rl_user_info)
    val msgCover: ImageView by bindView(R.id.message_cover)
    val msgTitle: TextView by bindView(R.id.message_title)
    val ivCenterIcon: ImageView by bindView(R.id.iv_center_icon)
    val msgDescription: ReadMoreTextView by bindView(R.id.message_description)
    val bottomBtn: TextView by bindView(R.id.bottom_button)
    val msgContainer: ViewGroup by bindView(R.id.message_container)

    /**
     * pb_loading and iv_fail are the only views not found in ShareContentHolder; which of them
     * shows is left to the code that binds this holder.
     */
    val loading: ProgressBar by bindView(R.id.pb_loading)
    val fail: ImageView by bindView(R.id.iv_fail)
}
