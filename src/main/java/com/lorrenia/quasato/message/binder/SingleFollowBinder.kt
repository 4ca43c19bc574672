/*
 * Binds a row for a single new follower that has a follow button. The button's tag also serves as
 * a state flag: it holds the model while the user can still be followed and is null once followed,
 * so onButtonClick sends a request only in the first case. The request goes through the base
 * class's actionHandler with a FollowCallback. That callback records the result on the model and
 * updates the holder's button only if the holder still shows that model.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ButtonMessageBinder
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.model.me.SingleFollowAggregationModel
import com.lorrenia.quasato.user.model.FollowResponseBean

class SingleFollowBinder(listener: MessageListAdapter.MessageListener?) : ButtonMessageBinder<MessageButtonHolder, SingleFollowAggregationModel>(listener) {

    override fun bindHolder(holder: MessageButtonHolder, model: SingleFollowAggregationModel) {
        super.bindHolder(holder, model)

        holder.avatarImg.tag = model.userModels.getItemAt(0)?.userId

        // The row and the avatar carry the same user id, so both clicks open the same profile.
        holder.itemView.tag = model.userModels.getItemAt(0)?.userId

        if (model.isFollow) {
            holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOWING)
            holder.tvButton.tag = null
        } else {
            holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOW)
            holder.tvButton.tag = model
        }
    }

    override fun onItemClick(view: View) {
        super.onItemClick(view)

        view.tag.let {
            if (it is String) {
                MessageRouter.openProfile(view.context, it)
            }
        }
    }

    override fun onAvatarClick(view: View) {
        super.onAvatarClick(view)

        view.tag.let {
            if (it is String) {
                MessageRouter.openProfile(view.context, it)
            }
        }
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        val model = holder.tvButton.tag
        if (model is SingleFollowAggregationModel) {
            val callback = FollowCallback(model, this, holder)
            // The user id passed on may be null, because getItemAt returns a nullable item.
            actionHandler?.onFollowRequest(model.type, model.userModels.getItemAt(0)?.userId, callback)
        }
    }

    /**
     * The callback holds this holder; if the view was recycled meanwhile, it is left to the row it
     * now shows.
     */
    private class FollowCallback(private var aggregationModel: SingleFollowAggregationModel, private val binder: SingleFollowBinder, private val holder: MessageButtonHolder) : ApiObserver<FollowResponseBean>() {
        override fun onSuccess(model: FollowResponseBean) {
            // The flag is set on the model first, so a later bind of this row shows FOLLOWING even
            // if this holder has been recycled.
            aggregationModel.isFollow = true
            // This is reference equality. If the holder now shows another row, its button tag is
            // that row's model or null, so the check fails and the button is left alone.
            if (holder.tvButton.tag === aggregationModel) {
                holder.tvButton.tag = null
                holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOWING)
            }
        }

        override fun showError(code: Int, message: String) {
            // Shows the error message that came with the code.
            ToastUtils.show(message)
        }

        override fun onNetError() {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
        }

        override fun onFinish() {

        }

    }
}
