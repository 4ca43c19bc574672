/*
 * Binds a chat row announcing a lucky-box rebate. The localized template gets the sender's escaped
 * name, the box icon, a local gold icon and the rebate amount, and LiveChatHolder then parses it
 * into styled, clickable text. The parsed span is kept in the view's tag, keyed by the message's
 * hash code, so rebinding the same message reuses it. Any exception empties the row and drops the
 * tag.
 */
package com.lorrenia.livelib.room.holder

import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.RoomChatMsgBean
import io.reactivex.functions.Consumer

class RebateHolder(itemView: View) : LiveChatHolder(itemView) {
    private var contentView: TextView? = itemView.findViewById(R.id.live_chat_txv_content)

    override fun bind(data: RoomChatMsgBean?) {
        val str = ResourceUtils.getString3(R.string.live_open_lucky_box_get_rebate)
        try {
            val html = str.replace("{send_user}", TextUtils.htmlEncode(data!!.fromNickName))
                    .replace("{box_icon}", data.giftBoxIcon)
                    .replace("{gold_icon}", "res/${R.drawable.send_gold_icon}")
                    .replace("{gold_count}", data.boxRebate.toString())
            contentView?.isClickable = true
            // This is set before the cache check so that a reused span still responds to taps.
            contentView?.movementMethod = LinkMovementMethod.getInstance()
            // the same message was already parsed, reuse its text
            if (contentView!!.tag != null) {
                val itemTag = contentView!!.tag as ItemTag
                if (data.hashCode() == itemTag.hashCode) {
                    contentView?.text = itemTag.text.trim()
                    return
                }
            }
            createHtmlObservable(html, data.fromUid, data.fromNickName)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(object : Consumer<Spanned> {
                        override fun accept(it: Spanned) {
                            contentView?.text = it.trim()
                            // The untrimmed span is stored, and each cache hit trims it again.
                            contentView?.tag = ItemTag(it, data.hashCode())
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            contentView?.text = ""
            contentView?.tag = null
        }
    }

    private data class ItemTag(val text: Spanned, val hashCode: Int)
}
