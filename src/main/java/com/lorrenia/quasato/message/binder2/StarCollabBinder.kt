/*
 * Binds a message with an action button: the row is tagged with the recording id, the avatar with
 * the first user's id and the button with the whole model, so each click path finds its own data.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ButtonMessageBinder
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.model.follow.StarCollabModel

class StarCollabBinder(listener: MessageListener?) : ButtonMessageBinder<MessageButtonHolder, StarCollabModel>(listener) {

    override fun bindHolder(holder: MessageButtonHolder, model: StarCollabModel) {
        super.bindHolder(holder, model)
        holder.itemView.tag = model.recordingId
        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId
        holder.tvButton.tag = model
        // The button is reset to JOIN on every bind, whatever state a reused holder showed before.
        holder.setButtonState(MessageButtonHolder.ButtonState.JOIN)
    }

    /**
     * Reads the model back from the button tag and passes its type and recording id to
     * actionHandler; a missing model or a null handler skips the call.
     */
    override fun onButtonClick(holder: MessageButtonHolder) {
        (holder.tvButton.tag as? StarCollabModel)?.let { model ->
            actionHandler?.onActionClick(model.type, model.recordingId)
        }
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val recordingId = v.tag as? String
        // Unlike the other binders, a row click opens the recording directly through MessageRouter
        // rather than through the listener.
        recordingId?.let { MessageRouter.openRecording(v.context, it) }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val avatarTag = v.tag as? String
        avatarTag?.let { MessageRouter.openProfile(v.context, it) }
    }
}
