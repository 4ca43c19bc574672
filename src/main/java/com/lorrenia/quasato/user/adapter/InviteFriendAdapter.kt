/*
 * Builds one invite-friend row: the name as text, the same name drawn into the text avatar, a gray
 * invite button, and a mutual-count subtitle. A tap on the button calls the adapter-wide listener
 * with that row's userId. The listener is read at click time, so it can be set or replaced after
 * rows are already bound.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.view.SMTextAvatarImageView

class InviteFriendAdapter : e<InviteFriendAdapter.InviteHolder, InviteFriendAdapter.InviteModel>() {

    var listener: InviteListener? = null

    override fun f(viewGroup: ViewGroup): InviteHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: InviteHolder, model: InviteModel) {
        bindItem(holder as InviteHolder, model as InviteModel)
    }

    fun createHolder(parent: ViewGroup): InviteHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_invite_friend, parent, false)
        return InviteHolder(itemView)
    }

    fun bindItem(holder: InviteHolder, model: InviteModel) {
        holder.username.text = model.name
        holder.btnInvite.style = QuasaToButton.Style.gray
        // A new click object is created on every bind and captures this model, so a recycled
        // holder always reports the user it currently shows.
        holder.btnInvite.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                // A null userId is passed on as an empty string rather than being skipped, so
                // onInviteClick must cope with that case.
                listener?.onInviteClick(model.userId ?: "")
            }
        }
        holder.avatar.setText(model.name)
        // Any non-zero count shows the subtitle; for example 3 is formatted into
        // signup_recommend_people_subtitle. Zero hides the subtitle so it takes no space.
        if (model.mutualCount != 0) {
            holder.reason.visibility = View.VISIBLE
            holder.reason.text = ResourceUtils.getFormattedString(R.string.signup_recommend_people_subtitle, model.mutualCount)
        } else {
            holder.reason.visibility = View.GONE
        }
    }

    /**
     * With the defaults (no userId, empty name, count 0), the row shows a blank name and no
     * subtitle.
     */
    class InviteModel {
        @JvmField var userId: String? = null
        @JvmField var name: String = ""
        @JvmField var mutualCount: Int = 0
    }

    class InviteHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val username: TextView by bindView(R.id.tv_username)
        val reason: TextView by bindView(R.id.tv_recommend_reason)
        val avatar: SMTextAvatarImageView by bindView(R.id.img_avatar)
        val btnInvite: QuasaToButton by bindView(R.id.btn_follower_follow)
    }

    interface InviteListener {
        fun onInviteClick(userId: String)
    }
}
