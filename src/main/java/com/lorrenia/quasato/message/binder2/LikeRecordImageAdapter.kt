/*
 * Binds like-on-recording messages that render through the image binder. bindHolder stores ids in
 * view tags so the later click callbacks can read them back: item clicks forward the recording id
 * to the listener, and avatar clicks open the sender's profile through MessageRouter. The tags are
 * only present once bindHolder has run, and each override calls super first.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.LikeRecordImageModel
import com.lorrenia.quasato.message.case_.MessageRouter

class LikeRecordImageAdapter(private val listener: MessageListener?) :
        ImageMessageBinder<MessageImageHolder, LikeRecordImageModel>() {

    override fun bindHolder(holder: MessageImageHolder, model: LikeRecordImageModel) {
        super.bindHolder(holder, model)
        // Avatar tag: sender's user id; item tag: the liked recording's id
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        holder.itemView.tag = model.recordingId
    }


    /**
     * Reads the recording id that bindHolder left on the item view and hands it to the listener's
     * onUserClick; a null or non-String tag, or a null listener, leaves nothing done beyond super.
     */
    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.let { postId ->
            listener?.onUserClick(postId)
        }
    }

    /**
     * The avatar tag is null when the model has no first user, so the profile route is skipped in
     * that case.
     */
    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.let { userId ->
            MessageRouter.openProfile(v.context, userId)
        }
    }
}
