/*
 * Binds a chat row saying that a user opened a lucky box with a gift. A localized template gets
 * the sender's name and two icon sources filled in, and LiveChatHolder turns that HTML into styled
 * text. The result is kept in the text view's tag, so rebinding the same message skips parsing.
 * Any failure blanks the row.
 */
package com.lorrenia.livelib.room.holder

import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.RoomChatMsgBean
import io.reactivex.functions.Consumer

class GiftBoxHolder(itemView: View) : LiveChatHolder(itemView) {
    private var contentView: TextView? = itemView.findViewById(R.id.live_chat_txv_content)

    override fun bind(data: RoomChatMsgBean?) {
        val str = ResourceUtils.getString3(R.string.live_open_lucky_box_with_gift)
        try {
            // The nickname is HTML-escaped because it goes inside markup. A null data throws here
            // and ends in the catch, which clears the row.
            val html = str.replace("{send_user}", TextUtils.htmlEncode(data!!.fromNickName))
                    .replace("{box_icon}", data.giftBoxIcon)
                    .replace("{gift_icon}", data.giftIcon)
            contentView?.isClickable = true
            // This is set before the cache check so that reused text still has its clickable name
            // span handled.
            contentView?.movementMethod = LinkMovementMethod.getInstance()
            // the same message was already parsed, reuse its text
            if (contentView!!.tag != null) {
                val itemTag = contentView!!.tag as ItemTag
                // The match is by hash code only. The tag stays with the recycled view, so a
                // message with a different hash falls through to a fresh parse.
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
            Log.e("GiftBoxHolder", "failed to bind gift box message", e)
            contentView?.text = ""
            contentView?.tag = null
        }
    }

    private data class ItemTag(val text: Spanned, val hashCode: Int)
}
