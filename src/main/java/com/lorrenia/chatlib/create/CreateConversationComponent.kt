/*
 * Renders selectable user rows for creating a conversation, with an avatar, a stage name, an
 * optional reason and a checkbox that can be disabled. f(viewGroup) inflates the row and gives it
 * a click listener bound to that holder. f(holder, model) fills the views, stores the model as the
 * item tag and then rebinds the checkbox listener. A row click toggles the checkbox, the checkbox
 * listener emits CreateConversationCheckedEvent, and neither path writes Model.checked.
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
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.VerifiedInfoModel

class CreateConversationComponent :
    e<CreateConversationComponent.ViewHolder, CreateConversationComponent.Model>() {

    /**
     * Per-row state; the list owner is the party that has to set checked and disabled before
     * binding.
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
        /**
         * When true, the checkbox is disabled and row clicks are ignored.
         */
        @JvmField
        var disabled = false

        companion object {

            /**
             * Builds an unchecked, enabled model and copies verifiedInfo, unlike the other
             * component's fromChatUser.
             */
            fun fromChatUser(bean: ChatUserBean): Model {
                return Model().apply {
                    avatar = bean.profileImage
                    checked = false
                    stageName = bean.stageName
                    userId = bean.id
                    verifiedInfo = bean.verifiedInfo
                }
            }

            /**
             * Same mapping as fromChatUser, but it reads the id from userID on a UserModel.
             */
            fun fromUser(userModel: UserModel): Model {
                return Model().apply {
                    avatar = userModel.avatar
                    checked = false
                    stageName = userModel.stageName
                    userId = userModel.userID
                    verifiedInfo = userModel.verifiedInfo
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
        return LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.chatlib_item_user_info_with_check, viewGroup, false).let { view ->
                ViewHolder(view).apply {
                    // Each holder gets its own listener, because the click must reach that
                    // holder's checkbox.
                    view.setOnClickListener(CreateConversationClickListener(this))
                }
            }
    }

    override fun f(holder: ViewHolder, model: Model) {
        // The click listener reads this tag, so it always tracks the model last bound to the
        // holder.
        holder.itemView.tag = model
        holder.imgAvatar.loadAvatar(model.avatar)
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        holder.tvStageName.text = model.stageName

        // An empty or null reason collapses the line with GONE.
        if (model.recommendReason.isNullOrEmpty()) {
            holder.tvReason.visibility = View.GONE
        } else {
            holder.tvReason.visibility = View.VISIBLE
            holder.tvReason.text = model.recommendReason
        }

        // The listener is detached so that restoring isChecked for a recycled row does not emit an
        // event for the previous model.
        holder.checkbox.setOnCheckedChangeListener(null)
        holder.checkbox.isChecked = model.checked
        // Disabling the checkbox blocks direct taps, and the click listener separately ignores
        // disabled models.
        holder.checkbox.isEnabled = !model.disabled
        // Reattached only after the state is set, so only user-driven changes reach
        // CreateConversationCheckListener.
        holder.checkbox.setOnCheckedChangeListener(
            CreateConversationCheckListener(
                model
            )
        )

    }
}
