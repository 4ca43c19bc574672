/*
 * Shared binding for chat message cells that show a sender header. Subclasses supply the holder
 * through inflateHolder, and the f override that takes a holder and a model fills in the avatar,
 * name, family role and family title. The base model adds family fields to MessageModel, and the
 * base holder binds the header views by id, so every subclass layout must contain those ids. In
 * private conversations the header and name are hidden; otherwise the role and the title each show
 * only when they are non-blank.
 */
package com.lorrenia.chatlib.chat.message.cell

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.bindView
import io.rong.imlib.model.Conversation

abstract class BaseMessageAdapter<VH : BaseMessageAdapter.FamilyMessageHolder, M : BaseMessageAdapter.FamilyMessageModel> :
    e<VH, M>() {

    /**
     * Holder creation is handed to the subclass, so each cell type chooses its own layout.
     */
    override fun f(viewGroup: ViewGroup): VH {
        return inflateHolder(viewGroup)
    }

    abstract fun inflateHolder(viewGroup: ViewGroup): VH

    override fun f(viewHolder: VH, model: M) {
        // The raw strings are stored under key_model before visibility is decided, so the views
        // are tagged even when they end up hidden.
        viewHolder.name.setTag(R.id.key_model, model.senderName)
        viewHolder.familyRole.setTag(R.id.key_model, model.roleName)
        viewHolder.familyTag.setTag(R.id.key_model, model.familyTitleName)
        viewHolder.img.loadAvatar(model.userAvatar)
        // Only the header and name are hidden here; the role and tag views keep whatever text and
        // visibility they had from an earlier bind.
        if (model.conversationType == Conversation.ConversationType.PRIVATE) {
            viewHolder.headerView.visibility = View.GONE
            viewHolder.name.visibility = View.GONE
        } else {
            viewHolder.headerView.visibility = View.VISIBLE
            viewHolder.name.visibility = View.VISIBLE
            viewHolder.name.text = model.senderName
            if (model.roleName.isNullOrBlank()) {
                viewHolder.familyRole.visibility = View.GONE
            } else {
                viewHolder.familyRole.text = model.roleName
                viewHolder.familyRole.visibility = View.VISIBLE
            }

            if (model.familyTitleName.isNullOrBlank()) {
                viewHolder.familyTag.visibility = View.GONE
            } else {
                viewHolder.familyTag.text = model.familyTitleName
                viewHolder.familyTag.visibility = View.VISIBLE
                // The listener reads familyId from the model bound at this point and does nothing
                // when it is null. When the title is blank, no new listener is set.
                viewHolder.familyTag.setOnClickListener {
                    model.familyId?.let {
                        DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.builder.familyTitle(it))
                    }
                }
            }
        }
    }


    open class FamilyMessageModel : MessageModel() {
        @JvmField
        var isInFamilyChatGroup = false
        @JvmField
        var roleName: String? = ""
        @JvmField
        var familyTitleName: String? = ""
        @JvmField
        var familyId: String? = ""
    }

    /**
     * Subclass layouts must include all five ids, since each view is looked up through the
     * bindView delegate.
     */
    open class FamilyMessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: AvatarView by bindView(R.id.iv_img)
        val headerView: ViewGroup by bindView(R.id.header_layout)
        val name: TextView by bindView(R.id.user_name)
        val familyRole: TextView by bindView(R.id.user_family_role)
        val familyTag: TextView by bindView(R.id.user_family_tag)
    }
}
