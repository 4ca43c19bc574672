/*
 * Renders a selectable user row in a list built on the e base class, showing an avatar, a stage
 * name, an optional recommendation reason and a checkbox. f(viewGroup) inflates the row and
 * attaches the shared click listener. f(holder, model) writes the model into the views and stores
 * it as the item view's tag, which is how ChatUserIntroClickListener finds the model. Row clicks
 * and checkbox toggles both report selection through ChatMemberCheckedEvent, and neither one
 * writes Model.checked.
 */
package com.lorrenia.chatlib.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class ChatUserIntroWithCheckComponent :
    e<ChatUserIntroWithCheckComponent.ViewHolder, ChatUserIntroWithCheckComponent.Model>() {

    /**
     * Mutable state for one row; checked decides the checkbox state on every bind.
     */
    class Model {
        @JvmField
        var userId: String? = null
        @JvmField
        var checked = false

        @JvmField
        var avatar: String? = null
        @JvmField
        var stageName: String? = null
        @JvmField
        var recommendReason: String? = null
        @JvmField
        var verifiedInfo: VerifiedInfoModel? = null

        companion object {

            /**
             * Builds an unchecked model; recommendReason and verifiedInfo stay null, so the reason
             * line is hidden and no verified type is passed.
             */
            fun fromChatUser(bean: ChatUserBean): Model {
                return Model().apply {
                    avatar = bean.profileImage
                    checked = false
                    stageName = bean.stageName
                    userId = bean.id
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: AvatarView by bindView(R.id.img_avatar)
        val tvStageName: TextView by bindView(R.id.tv_name)
        val tvReason: TextView by bindView(R.id.tv_recommend_reason)
        val checkbox: CheckBox by bindView(R.id.checkbox)

    }

    override fun f(viewGroup: ViewGroup): ViewHolder {
        return LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_user_info_with_check, viewGroup, false).let { view ->
            ViewHolder(view).apply {
                // A single listener object can serve every row because it reads the model from the
                // tag rather than holding one.
                view.setOnClickListener(ChatUserIntroClickListener)
                imgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
            }
        }
    }

    override fun f(holder: ViewHolder, model: Model) {
        // The tag is set on each bind so that a recycled holder's clicks resolve to the model now
        // shown.
        holder.itemView.tag = model
        holder.imgAvatar.loadAvatar(model.avatar)
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        holder.tvStageName.text = model.stageName

        // A null or empty reason uses GONE, so the hidden view takes no layout space.
        if (model.recommendReason.isNullOrEmpty()) {
            holder.tvReason.visibility = View.GONE
        } else {
            holder.tvReason.visibility = View.VISIBLE
            holder.tvReason.text = model.recommendReason
        }

        // The listener is detached first; otherwise setting isChecked would fire the previous
        // listener with a stale model and could emit an event for another user.
        holder.checkbox.setOnCheckedChangeListener(null)

        holder.checkbox.isChecked = model.checked

        // A new listener on each bind ties later toggles to this model's user id.
        holder.checkbox.setOnCheckedChangeListener(
            ChatUserIntroCheckListener(
                model
            )
        )

    }
}
