/*
 * Binds a top-of-list live message row in the same way as the party row, differing only in the
 * tracked join code, the label string, and the tag background. onCreateViewHolder creates a
 * MessageUserTagHolder with its join button wired once, and bindEmptyHolder casts and calls
 * bindLive, which runs the base binding before setting tags and texts. The actionUrl tag on the
 * row and button is passed to the listener's onAvatarClick, and the first user's id on the avatar
 * opens that profile. Tracking of the item action is limited to one call per model instance
 * through isRecordLog.
 */
package com.lorrenia.quasato.message.binder.top

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.getItemAt
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.message.for_.do_.BaseMessageBinder
import com.lorrenia.quasato.message.holder.MessageButtonHolder
import com.lorrenia.quasato.message.holder.MessageEmptyHolder
import com.lorrenia.quasato.message.holder.MessageUserTagHolder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.top.MessageLiveModel

class MessageLiveBinder(val listener: MessageListAdapter.MessageListener?) : BaseMessageBinder<MessageEmptyHolder, MessageLiveModel>() {

    override fun onCreateViewHolder(parent: ViewGroup): MessageEmptyHolder {
        // bindEmptyHolder depends on this concrete MessageUserTagHolder type for its cast.
        val holder = MessageUserTagHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_top, parent, false))
        holder.tvButton.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(v: View) {
                // A button with no String tag yet ignores taps, and without a network it only
                // shows a toast and skips tracking.
                if (v.tag is String) {
                    if (NetworkUtils.isNetworkConnected(v.context)) {
                        // Tracking runs before control passes to the listener.
                        NotificationTracker.trackJoin(1002, true, 0, "")
                        if (v.tag is String) listener?.onAvatarClick(v.tag as String)
                    } else {
                        ToastUtils.show(ResourceUtils.getString(R.string.no_network_toast))
                    }
                }
            }

        })
        // This styling is the same for every model, so it is applied at creation rather than on
        // bind.
        holder.tvTag.typeface = Typeface.DEFAULT_BOLD
        holder.tvTag.isAllCaps = true
        return holder
    }

    override fun bindEmptyHolder(holder: MessageEmptyHolder, baseModel: BaseModel) {
        val model = baseModel as MessageLiveModel
        bindLive(holder as MessageUserTagHolder, model)
    }

    fun bindLive(holder: MessageUserTagHolder, baseModel: MessageLiveModel) {
        super.bindEmptyHolder(holder, baseModel)
        holder.itemView.tag = baseModel.actionUrl
        holder.tvButton.tag = baseModel.actionUrl
        // An absent first user leaves a null tag, which onAvatarClick ignores.
        holder.avatarImg.tag = baseModel.userModels.getItemAt(0)?.userId
        holder.setButtonState(MessageButtonHolder.ButtonState.JOIN)
        holder.userNameView.setName(baseModel.userModels.getItemAt(0)?.userName)
        holder.tvTag.text = ResourceUtils.getString(R.string.live_live)
        holder.tvTag.setBackgroundResource(R.drawable.bg_feature_ractangle_gradient_live)
        // Because the flag is stored on the model, recycled rows showing the same instance do not
        // repeat the tracking call.
        if (!baseModel.isRecordLog) {
            baseModel.isRecordLog = true
            NotificationTracker.trackMessageItemAction(baseModel.type, baseModel.actionUrl)
        }
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // The row forwards the same actionUrl that the join button carries.
        if (v.tag is String) listener?.onAvatarClick(v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        // The avatar carries a user id, which goes to MessageRouter.openProfile instead of the
        // listener.
        if (v.tag is String) {
            MessageRouter.openProfile(v.context, v.tag as String)
        }
    }
}
