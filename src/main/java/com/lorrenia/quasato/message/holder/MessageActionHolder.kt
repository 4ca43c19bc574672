/*
 * Gives an adapter typed access to an action message row: avatar, content text, timestamp, and a
 * right-hand area with a button, cover image and container. Every property is a getter that
 * searches itemView on each read. A layout that lacks one of these ids, or uses another view type,
 * therefore fails when that property is read, not when the holder is built.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.quasato.R

class MessageActionHolder(itemView: View) : MessageEmptyHolder(itemView) {

    /**
     * MessageCoverHolder and MessageSimpleActionHolder read these same right-hand ids: btn_right,
     * iv_cover and vg_right.
     */
    val rightBtn: QuasaToButton get() = itemView.findViewById(R.id.btn_right)
    val ignoreBtn: ImageView get() = itemView.findViewById(R.id.btn_ignore)
    val content: TextView get() = itemView.findViewById(R.id.item_message_content)
    val rightContainer: FrameLayout get() = itemView.findViewById(R.id.vg_right)
    val avatar: CircleImageView get() = itemView.findViewById(R.id.item_message_avatar)
    val rightCover: ImageView get() = itemView.findViewById(R.id.iv_cover)
    val timeStamp: TextView get() = itemView.findViewById(R.id.item_timestamp)
    private val leftDriver: View get() = itemView.findViewById(R.id.system_message_driver)
}
