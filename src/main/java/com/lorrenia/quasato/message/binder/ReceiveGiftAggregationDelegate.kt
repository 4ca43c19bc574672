/*
 * Binds an aggregated gift row showing a grid of gifts and a reply button. createHolder builds a
 * MessageAggregationGiftHolder and bindHolder casts back to it, so the two must stay paired.
 * Binding tags the row with the recording id, the avatar with the first sender's id and the button
 * with the model; row taps open the recording, avatar taps open the profile, and the button asks
 * the listener to send a message to the first sender.
 */
package com.lorrenia.quasato.message.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageAggregationGiftHolder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.me.ReceiveGiftAggregationModel
import com.lorrenia.quasato.message.case_.MessageRouter

class ReceiveGiftAggregationDelegate(private var listener: MessageListAdapter.MessageListener?) : BaseMessageBinder<MessageEmptyHolder, ReceiveGiftAggregationModel>() {

    /**
     * The holder returned is the gift subtype so that the cast in bindHolder succeeds.
     */
    override fun createHolder(group: ViewGroup): MessageEmptyHolder = createGiftHolder(group)

    fun createGiftHolder(parent: ViewGroup): MessageAggregationGiftHolder {
        return MessageAggregationGiftHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_message_aggregate_gifts, null, false))
            .apply {
                // Button text, style and listener are set once per holder; the listener reads the
                // current model from the tag at tap time, so it stays correct across rebinds.
                tvButton.text = ResourceUtils.getString(R.string.comment_dialog_reply)
                tvButton.style = QuasaToButton.Style.gray
                // The button carries the bound model as its tag; reply to the first sender of the gifts.
                tvButton.listener = object : QuasaToButton.OnClickListener {
                    // Null userId, userName or recordingId are passed as empty strings; nothing is
                    // sent when the tag is not this model type, the list has no first user or the
                    // listener is null.
                    override fun onClick(v: View) {
                        (v.tag as? ReceiveGiftAggregationModel)?.also { model ->
                            CollectionUtils.getItemAt(model.userModels, 0)?.also { user ->
                                listener?.onMessageSend(user.userId ?: "", user.userName ?: "", model.recordingId ?: "")
                            }
                        }
                    }
                }
            }
    }

    override fun bindHolder(holder: MessageEmptyHolder, model: ReceiveGiftAggregationModel) {
        // Both casts throw if a holder not built by createGiftHolder or a different model arrives.
        bindGiftItem(holder as MessageAggregationGiftHolder, model as ReceiveGiftAggregationModel)
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.apply {
            MessageRouter.openRecording(v.context, this)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.apply {
            MessageRouter.openProfile(v.context, this)
        }
    }

    fun bindGiftItem(holder: MessageAggregationGiftHolder, model: ReceiveGiftAggregationModel) {
        // Base binding runs first, then the tags that the click handlers and reply button read are
        // set.
        super.bindHolder(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        holder.tvButton.tag = model
        // The grid is refilled on every bind, so a reused holder shows only this model's gifts.
        holder.messageGiftGridLayout.setGifts(model.giftModels)
    }
}
