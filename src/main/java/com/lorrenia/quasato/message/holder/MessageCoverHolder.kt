/*
 * Gives the adapter a cover-style message row: cover image, timestamp, right-hand container and
 * button, avatar and the system_message_driver view. Each view is found again by id whenever its
 * property is read.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.quasato.R

class MessageCoverHolder(itemView: View) : MessageEmptyHolder(itemView) {
    val rightCover: ImageView get() = itemView.findViewById(R.id.iv_cover)
    /**
     * This is private here, unlike in MessageActionHolder, so code using this holder cannot reach
     * the content text.
     */
    private val content: TextView get() = itemView.findViewById(R.id.item_message_content)
    val timeStamp: TextView get() = itemView.findViewById(R.id.item_timestamp)
    val rightContainer: FrameLayout get() = itemView.findViewById(R.id.vg_right)
    val rightBtn: QuasaToButton get() = itemView.findViewById(R.id.btn_right)
    val avatar: CircleImageView get() = itemView.findViewById(R.id.item_message_avatar)
    val leftDriver: View get() = itemView.findViewById(R.id.system_message_driver)
}
