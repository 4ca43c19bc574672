/*
 * Binds a chat row whose HTML arrives ready-made in the message's chatContent. LiveChatHolder
 * parses it into clickable styled text, and the result is cached in the view's tag by the
 * message's hash code. A failure logs a warning and blanks the row.
 */
package com.lorrenia.livelib.room.holder

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.RoomChatMsgBean
import io.reactivex.functions.Consumer

class RpHolder(itemView: View):LiveChatHolder(itemView) {

    private var contentView: TextView? = itemView.findViewById(R.id.rp_msg)

    override fun bind(data: RoomChatMsgBean?) {
        // A null message returns at once, leaving the row showing whatever it last held.
        data ?: return
        try {
            contentView?.isClickable = true
            contentView?.movementMethod = LinkMovementMethod.getInstance()
            // the same message was already parsed, reuse its text
            if (contentView!!.tag != null) {
                val itemTag = contentView?.tag as ItemTag
                // Equal hash codes reuse the stored span without parsing again; otherwise the HTML
                // is parsed again and the tag is replaced.
                if (data.hashCode() == itemTag.hashCode) {
                    contentView?.text = itemTag.text.trim()
                    return
                }
            }
            createHtmlObservable(data.chatContent, data.fromUid, data.fromNickName)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Consumer<Spanned> {
                    override fun accept(it: Spanned) {
                        contentView?.text = it.trim()
                        contentView?.tag = ItemTag(it, data.hashCode())
                    }
                })
        }catch (e:Exception) {
            Log.w("RpHolder", "bind failed", e)
            contentView?.tag = null
            contentView?.text = ""
        }
    }
    private data class ItemTag(val text: Spanned, val hashCode: Int)
}
