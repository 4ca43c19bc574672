package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.quasato.R

/**
 * Only the right-side views are public. The avatar and content views are reachable only inside
 * this class.
 */
class MessageSimpleActionHolder(itemView: View) : MessageEmptyHolder(itemView) {
    private val avatar: CircleImageView get() = itemView.findViewById(R.id.item_message_avatar)
    private val content: TextView get() = itemView.findViewById(R.id.item_message_content)
    /**
     * Looked up on every access. The layout must contain btn_right as a QuasaToButton or the
     * access throws.
     */
    val rightBtn: QuasaToButton get() = itemView.findViewById(R.id.btn_right)
    val rightCover: ImageView get() = itemView.findViewById(R.id.iv_cover)
    val rightContainer: FrameLayout get() = itemView.findViewById(R.id.vg_right)

}
