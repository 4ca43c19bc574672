/*
 * Binds a top-of-list party message row whose join button, row, and avatar each carry a tag set
 * during binding. onCreateViewHolder builds a MessageUserTagHolder and wires the button once, and
 * bindEmptyHolder casts and delegates to bindKtv, which runs the base binding and then sets the
 * tags, the button state, the name, and the party label. Button and row taps pass the actionUrl
 * tag to the listener's onAvatarClick, while avatar taps open a profile from the user id tag. The
 * item-action tracking fires once per model instance through isRecordLog.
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
import com.lorrenia.quasato.message.model.top.MessageKtvModel

class MessageKtvBinder(val listener: MessageListAdapter.MessageListener?) : BaseMessageBinder<MessageEmptyHolder, MessageKtvModel>() {

    override fun onCreateViewHolder(parent: ViewGroup): MessageEmptyHolder {
        // The holder is typed as MessageEmptyHolder but built as MessageUserTagHolder, which is
        // what bindEmptyHolder casts it back to.
        val holder = MessageUserTagHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_top, parent, false))
        holder.tvButton.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(v: View) {
                // Until binding sets a String tag, taps do nothing; when offline, the tap shows a
                // toast and records no tracking.
                if (v.tag is String) {
                    if (NetworkUtils.isNetworkConnected(v.context)) {
                        // The join is tracked before the listener is called.
                        NotificationTracker.trackJoin(1001, true, 0, "")
                        if (v.tag is String) listener?.onAvatarClick(v.tag as String)
                    } else {
                        ToastUtils.show(ResourceUtils.getString(R.string.no_network_toast))
                    }
                }
            }

        })
        // The typeface and caps do not depend on the model, so they are set once at creation.
        holder.tvTag.typeface = Typeface.DEFAULT_BOLD
        holder.tvTag.isAllCaps = true
        return holder
    }

    override fun bindEmptyHolder(holder: MessageEmptyHolder, baseModel: BaseModel) {
        val model = baseModel as MessageKtvModel
        bindKtv(holder as MessageUserTagHolder, model)
    }

    fun bindKtv(holder: MessageUserTagHolder, baseModel: MessageKtvModel) {
        super.bindEmptyHolder(holder, baseModel)
        holder.itemView.tag = baseModel.actionUrl
        holder.tvButton.tag = baseModel.actionUrl
        // If there is no first user, the tag becomes null and onAvatarClick's String check skips
        // navigation.
        holder.avatarImg.tag = baseModel.userModels.getItemAt(0)?.userId
        holder.setButtonState(MessageButtonHolder.ButtonState.JOIN)
        holder.userNameView.setName(baseModel.userModels.getItemAt(0)?.userName)
        holder.tvTag.text = ResourceUtils.getString(R.string.party)
        holder.tvTag.setBackgroundResource(R.drawable.bg_feature_ractangle_gradient_ktv)
        // The flag lives on the model, so rebinding the same instance after scrolling does not
        // track again, but a new instance does.
        if (!baseModel.isRecordLog) {
            baseModel.isRecordLog = true
            NotificationTracker.trackMessageItemAction(baseModel.type, baseModel.actionUrl)
        }
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        // The row tag holds actionUrl, the same value as the button's tag.
        if (v.tag is String) listener?.onAvatarClick(v.tag as String)
    }

    override fun onAvatarClick(v: View) {
        super.onAvatarClick(v)
        // The avatar tag is a user id rather than a URL, so it goes to the profile screen instead
        // of to the listener.
        if (v.tag is String) {
            MessageRouter.openProfile(v.context, v.tag as String)
        }
    }
}
