/*
 * Drives the button-style row for a RecommendFollowModel. bindHolder tags the avatar and the row
 * with the first recommended user's id, and tags the button with the model only while it is not
 * followed. Taps on the avatar or the row open that user's profile. A button tap wraps the tagged
 * model in a FollowCallback and hands it, with the model's type and user id, to
 * actionHandler.onFollowRequest.
 */
package com.lorrenia.quasato.message.binder

import android.view.View
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter.MessageListener
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.for_.do_.ButtonMessageBinder
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.model.me.RecommendFollowModel
import com.lorrenia.quasato.user.model.FollowResponseBean

/**
 * 消息-推荐关注-适合 {@link RecommendFollowModel}
 */
class RecommendFollowBinder(listener: MessageListener?)
    : ButtonMessageBinder<MessageButtonHolder, RecommendFollowModel>(listener) {

    internal class FollowCallback constructor(private val recommendModel: RecommendFollowModel,
                                              private val binder: RecommendFollowBinder,
                                              private val holder: MessageButtonHolder)
        : ApiObserver<FollowResponseBean>() {

        override fun onFinish() {

        }

        override fun onSuccess(followResponseBean: FollowResponseBean) {
            handleFollowSuccess(followResponseBean)
        }

        fun handleFollowSuccess(followResponseBean: FollowResponseBean) {
            // Recorded on the model so that a later rebind shows the followed state, whichever row
            // the holder shows by then.
            recommendModel.isFollow = true
            // Only touch the button if the holder still shows this model; with recycling it may
            // have been rebound before the response came back.
            if (holder.tvButton.tag === recommendModel) {
                holder.tvButton.tag = null
                holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOWING)
            }
        }

        /**
         * The server's message s is shown as is; the code i is not used.
         */
        override fun showError(i: Int, s: String) {
            ToastUtils.showToast(s)
        }

        override fun onNetError() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_toast))
        }
    }

    override fun bindHolder(holder: MessageButtonHolder, model: RecommendFollowModel) {
        super.bindHolder(holder, model)
        // Both ids come from the first entry of userModels; when there is none they are null, and
        // the String checks in the click handlers then skip navigation.
        holder.avatarImg.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId
        holder.itemView.tag = CollectionUtils.getItemAt(model.userModels, 0)?.userId

        if (model.isFollow) {
            // 已关注
            holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOWING)
            holder.tvButton.tag = null// 设为null防止重复关注
        } else {
            // 关注
            holder.setButtonState(MessageButtonHolder.ButtonState.FOLLOW)
            holder.tvButton.tag = model// 点击时取出model发起关注
        }
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        val tag = v.tag
        if (tag is String) {
            MessageRouter.openProfile(v.context, tag)
        }
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        val tag = v.tag
        if (tag is String) {
            MessageRouter.openProfile(v.context, tag)
        }
    }

    override fun onButtonClick(holder: MessageButtonHolder) {
        // Reads the model from the tag rather than from a bound field, so a followed row, whose
        // tag is null, sends no request.
        val tag = holder.tvButton.tag
        if (tag is RecommendFollowModel) {
            val callback = FollowCallback(tag, this, holder)
            actionHandler?.onFollowRequest(tag.type, CollectionUtils.getItemAt(tag.userModels, 0)?.userId, callback)
        }
    }

}
