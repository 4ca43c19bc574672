/*
 * Binds the header row that shows the visitor total. The first f inflates the header layout into a
 * VisitorTotalHolder. The second f writes model.content into the total text and logs a show event
 * only when that text is about to change.
 */
package com.lorrenia.quasato.message.binder3.visitor

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.holder.VisitorTotalHolder
import com.lorrenia.quasato.message.model.visitor.VisitorHeadModel

class VisitorHeadBinder(private var listener: MessageListAdapter.MessageListener?) : e<VisitorTotalHolder, VisitorHeadModel>() {

    override fun f(parent: ViewGroup): VisitorTotalHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_visitor_head, parent, false)
        return VisitorTotalHolder(view)
    }

    override fun f(holder: VisitorTotalHolder, model: VisitorHeadModel) {
        // The on-screen text is compared before it is replaced, so binding the same total again
        // does not log twice. The first bind of a fresh view or a new total does log. A null
        // content always differs from the TextView's string and logs on every bind.
        if (holder.tv_visitor_total.text.toString() != model.content) {
            logTotalNum(model.content)
        }
        holder.tv_visitor_total.text = model.content
    }

    private fun logTotalNum(totalNum: String?) {
        val extraData = hashMapOf<String, Any?>(
                Pair("total_num", totalNum)
        )
        EventLogger.getInstance().trackShow("notification_visitor", "visitor_num_item", "", extraData)
    }
}
