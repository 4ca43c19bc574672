/*
 * Shows the turntable winner message in the room chat. onMessage builds the text off the bind
 * path. It formats the winner string, turns it into styled text with a clickable user name through
 * HtmlTextFormatter, and TurntableMessageSubscriber stores the result on the message bean under
 * "PRELOAD_KEY_CONTENT". bind only reads that stored text back, so onMessage must have finished
 * for a message before its row shows anything.
 */
package com.lorrenia.ktvlib.binder

import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.KtvRoomFragment
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.ktv.bean.MessageTurntableStatus
import com.lorrenia.quasato.online.badge.HtmlTextFormatter
import com.lorrenia.quasato.online.badge.SpanTouchHandler
import com.lorrenia.quasato.online.bean.MessageBaseBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

class TurntableStatusBinder(val fragment: KtvRoomFragment) : ItemViewBinder<MessageTurntableStatus, TurntableStatusBinder.TurntableHolder>(), MessageConsumer {
    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): TurntableHolder {
        return createHolder(inflater, group)
    }

    override fun onBindViewHolder2(holder: TurntableHolder, t: MessageTurntableStatus) {
        bind(holder, t)
    }

    protected open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): TurntableHolder {
        val view = inflater.inflate(R.layout.item_turntable_status, null)
        return TurntableHolder(view)
    }

    /**
     * The view is made clickable and given the span touch handler so the ClickableSpan on the
     * winner name reacts to taps.
     */
    protected open fun bind(holder: TurntableHolder, message: MessageTurntableStatus) {
        holder.messageView.isClickable = true
        holder.messageView.movementMethod = SpanTouchHandler.getInstance6()
        // Before onMessage's result is stored, or if the stored value is not a CharSequence, the
        // safe cast gives null and the row is blank.
        holder.messageView.text = message.getPreloadContent("PRELOAD_KEY_CONTENT") as? CharSequence
    }

    /**
     * Messages of other types, or without turntableStatus, are ignored, and nothing is stored for
     * them.
     */
    override fun onMessage(msgBean: MessageBaseBean) {
        if (msgBean is MessageTurntableStatus) {
            val status = msgBean.turntableStatus ?: return
            val winnerName = status.winner?.nickName
            val resId = R.drawable.ic_red_packet_gold_in_comment
            // The drawable id is passed into the format string as a "res/<id>" argument together
            // with the winner name and prize.
            val text = ResourceUtils.getFormattedString(R.string.multi_turntable_winner_msg, winnerName, status.prize.toString(), "res/$resId")
            HtmlTextFormatter.formatHtmlText(text, status.winner, status.winner, object : HtmlTextFormatter.ClickableSpanFactory {
                // With no user info no span is made, so the name is left as plain text.
                override fun getClickableSpan(info: UserInfo?): ClickableSpan? {
                    if (null == info) return null
                    return KtvRoomHelper.instance.createUserSpan(fragment, info)
                }

            }).subscribe(TurntableMessageSubscriber(msgBean))
        }
    }

    inner class TurntableHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageView: TextView by ViewFinder.bindView(this, R.id.msg)
    }

    /**
     * Only onSuccess acts. When formatting fails, the bean keeps no preloaded content and bind
     * shows nothing.
     */
    class TurntableMessageSubscriber : ApiObserver<Any> {
        override fun onFinish() {

        }

        override fun onSuccess(t: Any) {
            // The formatter's result must be a CharSequence, or this cast throws.
            savePreloadContent(t as CharSequence?)
        }

        override fun onDestroy2() {

        }

        override fun showError(code: Int, msg: String?) {

        }

        fun savePreloadContent(content: CharSequence?) {
            bean.putPreloadContent("PRELOAD_KEY_CONTENT", content)
        }

        constructor(bean: MessageBaseBean) : super() {
            this.bean = bean
        }

        private val bean: MessageBaseBean
    }

    companion object {

    }

}
