/*
 * Binds a new-follower row whose button sends a follow request. The button's tag doubles as follow
 * state: it holds the model while the user is not followed and is null once followed, so
 * onButtonClick acts only for unfollowed rows. The request goes through actionHandler with a
 * FollowCallback, which on success marks the model followed and updates the holder only if it
 * still shows that model. Row and avatar taps both open the first user's profile.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.for_.do_.ButtonMessageBinder
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.model.me.NewFansModel
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.user.model.FollowResponseBean

class NewFansDelegate(listener: MessageListAdapter.MessageListener?) : ButtonMessageBinder<MessageButtonHolder, NewFansModel>(listener) {

    override fun bindHolder(holder: MessageButtonHolder, model: NewFansModel) {
        super.bindHolder(holder, model)
        holder.itemView.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        // For example, isFollow = false gives the FOLLOW state with the model as tag, so a tap
        // sends a request; isFollow = true gives FOLLOWING with a null tag, so taps do nothing.
        if (model.isFollow) {
            holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOWING)
            holder.tvButton.tag = null
        } else {
            holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOW)
            holder.tvButton.tag = model
        }
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        (v.tag as? String)?.apply {
            MessageRouter.openProfile(v.context, this)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        (v.tag as? String)?.apply {
            MessageRouter.openProfile(v.context, this)
        }
    }

    /**
     * Nothing is sent when the tag is null or not a NewFansModel, or when actionHandler is null;
     * the user id passed may be null if userModels has no first item.
     */
    override fun onButtonClick(holder: MessageButtonHolder) {
        (holder.tvButton.tag as? NewFansModel)?.also { model ->
            val callback = FollowCallback(model, this, holder)
            actionHandler?.onFollowRequest(model.type, CollectionUtils.getItemAt(model.userModels, 0)?.userId, callback)
        }
    }

    // Switches the button to FOLLOWING once the follow request succeeds.
    class FollowCallback(private val model: NewFansModel, private val delegate: NewFansDelegate, private val holder: MessageButtonHolder) : ApiObserver<FollowResponseBean>() {

        override fun onFinish() {}
        /**
         * On a server or network error only a toast is shown; the button keeps the model as its
         * tag, so the user can tap again to retry.
         */
        override fun showError(code: Int, message: String) {
            ToastUtils.show(message)
        }

        override fun onNetError() {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
        }

        /**
         * The response contents are not read; success alone switches the state.
         */
        override fun onSuccess(t: FollowResponseBean) {
            onFollowSuccess(t)
        }

        /**
         * Clears the tag first so later taps send no second request. It also updates the model so
         * a rebind keeps showing FOLLOWING. The holder is touched only while it still shows this
         * model, as it may have been rebound to another row by the time this runs.
         */
        fun onFollowSuccess(response: FollowResponseBean) {
            model.isFollow = true
            if (holder.tvButton.tag === model) {
                holder.tvButton.tag = null
                holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOWING)
            }
        }
    }
}
