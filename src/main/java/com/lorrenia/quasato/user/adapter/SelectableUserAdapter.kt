/*
 * Shows users in rows with an avatar, a name, a reason and a checkbox, and reports check changes
 * made by the user and the first exposure of each model. The creating f only inflates the row. The
 * binding f fills it and replaces the checkbox listener every time, so the callback always
 * receives the model currently bound. listener is read when the check changes.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.guide.logUserItemExpose
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.view.UserNameView

class SelectableUserAdapter : VisibleItemComponent<SelectableUserAdapter.SelectableUserHolder, SelectableUserAdapter.SelectableUserModel>() {

    class SelectableUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: AvatarView by bindView(R.id.img_avatar)
        val tvStageName: UserNameView by bindView(R.id.tv_name)
        val tvReason: TextView by bindView(R.id.tv_recommend_reason)
        val checkbox: CheckBox by bindView(R.id.checkbox)
    }

    override fun f(viewGroup: ViewGroup): SelectableUserHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_info_with_check,
            viewGroup, false)
        return SelectableUserHolder(itemView)
    }

    override fun f(holder: SelectableUserHolder, model: SelectableUserModel) {
        holder.imgAvatar.setVerifiedType(model.verifiedInfo?.verifiedType)
        holder.imgAvatar.loadAvatar(model.avatarUrl)
        // A null nickname becomes an empty string, and position goes in the argument that receives
        // a rank elsewhere.
        holder.tvStageName.setUserInfo(model.nickname ?: "", model.position, model.level)
        holder.tvStageName.setTextColor(
            if (model.level > 0) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(
                R.color.text_title_color_primary))
        holder.tvReason.text = model.reason
        // isChecked is set before the new listener is attached, so the previous listener may fire
        // for this change; its isPressed check ignores it, as it does any other change the user
        // did not make.
        holder.checkbox.isChecked = model.checked
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (holder.checkbox.isPressed) {
                // model.checked is not updated here, so the listener must keep it in sync, or a
                // rebind will restore the old state.
                listener?.onCheckChanged(model, isChecked)
            }
        }
    }

    var listener: UserCheckListener? = null

    interface UserCheckListener {
        fun onCheckChanged(model: SelectableUserModel, isChecked: Boolean)
    }

    class SelectableUserModel {
        @JvmField var userId: String? = null
        @JvmField var nickname: String? = null
        @JvmField var avatarUrl: String? = null
        @JvmField var reason: String? = null
        @JvmField var position: Int = 0
        @JvmField var level: Int = 0
        @JvmField var verifiedInfo: VerifiedInfoModel? = null
        @JvmField var checked = false
        @JvmField var traceId: String? = null
        @JvmField var exposed = false
    }

    override fun onItemVisible(holder: SelectableUserHolder, model: SelectableUserModel) {
        // The exposed flag on the model limits the log to one call per model, and traceId is sent
        // as the tracking id.
        if (model.exposed) {
            return
        } else {
            model.exposed = true
            val extraData = ArrayMap<String, Any>()
            extraData.put("index", holder.adapterPosition)
            logUserItemExpose(model.userId, StateManager.getInstance().getCurrentPage(),
                StateManager.getInstance().getSourcePage(),
                model.traceId,
                extraData)
        }
    }
}
