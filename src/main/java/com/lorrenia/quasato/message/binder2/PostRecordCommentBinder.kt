/*
 * Binds a post-record-comment row onto an image holder. bindHolder lets the base binder fill the
 * row first, then sets the row and avatar tags to the recording id and the first user's id. The
 * two click handlers read these tags back when the row is tapped.
 */
package com.lorrenia.quasato.message.binder2

import android.view.View
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.follow.PostRecordCommentModel
import com.lorrenia.quasato.message.case_.MessageRouter

class PostRecordCommentBinder(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, PostRecordCommentModel>() {
    override fun bindHolder(holder: MessageImageHolder, item: PostRecordCommentModel) {
        super.bindHolder(holder, item)
        holder.itemView.tag = item.recordingId
        holder.avatarImg.tag = CollectionUtils.getItemAt(item.userModels, 0)?.userId
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)
        if (view.tag is String) {
            listener?.onUserClick(view.tag as String)
        }
    }

    /**
     * Avatar clicks need the first user's id; a row whose userModels yielded nothing has a null
     * tag and opens no profile.
     */
    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)
        if (view.tag is String) {
            MessageRouter.openProfile(view.context, view.tag as String)
        }
    }
}
