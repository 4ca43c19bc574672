package com.lorrenia.quasato.message.for_.do_

import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.model.base.BaseModel

/**
 * A message row with a follow or join button; button taps go to onButtonClick, and the requests
 * they start go to actionHandler.
 */
abstract class ButtonMessageBinder<VH : MessageButtonHolder, M : BaseModel>(
        protected val actionHandler: MessageListAdapter.MessageListener?) : BaseMessageBinder<VH, M>() {

    override fun f(parent: ViewGroup): VH {
        val holder = super.f(parent)
        holder.tvButton.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(v: View) {
                onButtonClick(holder)
            }
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup): VH =
            MessageButtonHolder(inflate(parent, R.layout.item_message_type_button)) as VH

    abstract fun onButtonClick(holder: MessageButtonHolder)
}
