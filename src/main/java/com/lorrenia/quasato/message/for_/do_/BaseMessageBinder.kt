package com.lorrenia.quasato.message.for_.do_

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.quavarex.lego.e

/**
 * Base of the message rows: makes the holder, wires row and avatar taps to onItemClick and
 * onAvatarClick, and binds the sender's avatar and the message text. Subclasses hook in at
 * createHolder (or onCreateViewHolder) and at one of the bind steps, which run in the order
 * bindHolder, bindData, bindItem, bind, bindEmptyHolder.
 */
abstract class BaseMessageBinder<VH : MessageEmptyHolder, M : BaseModel> : e<VH, M>() {

    override fun f(parent: ViewGroup): VH {
        val holder = createHolder(parent)
        holder.itemView.setOnClickListener { onItemClick(it) }
        holder.avatarImg.setOnClickListener { onAvatarClick(it) }
        return holder
    }

    override fun f(holder: VH, model: M) {
        bindHolder(holder, model)
    }

    open fun createHolder(parent: ViewGroup): VH = onCreateViewHolder(parent)

    /** A row with the avatar and the text only. */
    @Suppress("UNCHECKED_CAST")
    open fun onCreateViewHolder(parent: ViewGroup): VH =
            MessageEmptyHolder(inflate(parent, R.layout.item_message_type_nothing)) as VH

    open fun bindHolder(holder: VH, model: M) = bindData(holder, model)

    open fun bindData(holder: VH, item: M) = bindItem(holder, item)

    open fun bindItem(holder: VH, model: M) = bind(holder, model)

    open fun bind(holder: VH, model: M) = bindEmptyHolder(holder, model)

    /** Loads the avatar (the system icon when the message has none) and shows the message text. */
    open fun bindEmptyHolder(holder: MessageEmptyHolder, baseModel: BaseModel) {
        GlideSdk.getRequestManager(holder.context).load(baseModel.userAvatar).into(holder.avatarImg)
        holder.contentTxt.text = baseModel.getMessageContent(holder.context)
    }

    open fun onItemClick(v: View) {}

    open fun onAvatarClick(v: View) {}

    protected fun inflate(parent: ViewGroup, layout: Int): View =
            LayoutInflater.from(parent.context).inflate(layout, parent, false)
}
