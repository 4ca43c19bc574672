/*
 * Binds a collaboration-invite row that has a JOIN button. bindHolder puts the recording id on the
 * row, the first user's id on the avatar and the whole model on the button. Each click handler
 * then reads what it needs from the clicked view's tag, with no lookup into the adapter's data.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ButtonMessageBinder
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.model.me.InvitedCollaborationModel

class InvitedCollaborationBinder(private val listener: MessageListAdapter.MessageListener?) : ButtonMessageBinder<MessageButtonHolder, InvitedCollaborationModel>(listener) {

    override fun bindHolder(holder: MessageButtonHolder, model: InvitedCollaborationModel) {
        super.bindHolder(holder, model)

        holder.itemView.tag = model.recordingId

        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId

        holder.tvButton.tag = model
        // This is set on every bind because the holder is reused and may still show another row's
        // button state.
        holder.setButtonState(MessageButtonHolder.ButtonState.JOIN)
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        val data = holder.tvButton.tag
        // Taps on a button whose tag is not this model type are ignored. The action goes to the
        // base class's handler, which may be null.
        if (data is InvitedCollaborationModel) {
            actionHandler?.onActionClick(data.type, data.recordingId)
        }
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.let {
            listener?.onUserClick(it)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let {
            MessageRouter.openProfile(v.context, it)
        }
    }
}
