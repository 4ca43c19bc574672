/*
 * Draws a family-invite message card in the chat list and wires its taps. inflateHolder builds one
 * view holder per row and styles its avatar border, then f fills that holder from a
 * FamilyInviteInfoBean each time a row is bound. Taps go three ways: the bottom button passes the
 * invite to the optional OnInviteClickListener, the avatar opens a chat with the sender, and the
 * card body opens the family's home page.
 */
package com.lorrenia.chatlib.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk

class FamilyInviteCardBinder(val inviteListener: OnInviteClickListener?) : LongPressMessageBinder<FamilyInviteCardBinder.FamilyInviteViewHolder, FamilyInviteInfoBean>() {

    /**
     * Callback for the card's bottom button; the binder's listener may be null, and then button
     * taps do nothing.
     */
    interface OnInviteClickListener {
        fun onInviteClick(inviteInfo: FamilyInviteInfoBean)
    }

    override fun inflateHolder(viewGroup: ViewGroup): FamilyInviteViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_invite_card, viewGroup, false)
        return FamilyInviteViewHolder(itemView).apply {
            // A 0.5f border in the chat library's avatar border colour is set once, when the
            // holder is created.
            avatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        }
    }

    override fun f(viewHolder: FamilyInviteCardBinder.FamilyInviteViewHolder, model: FamilyInviteInfoBean) {
        super.f(viewHolder, model)
        val family = model.family
        GlideSdk.getRequestManager(viewHolder.familyImage.context)
                .load(family?.coverUrl)
                .into(viewHolder.familyImage)
        GlideSdk.getRequestManager(viewHolder.familyRank.context)
                .load(family?.level?.icon)
                .into(viewHolder.familyRank)
        viewHolder.familyName.setText(family?.name)
        viewHolder.tvFamilyRank.setText(ResourceUtils.getFormattedString(R.string.chatlib_family_ranking, family?.rank))
        // Shows members as total over maximum, for example totalCount 12 and maxCount 50 give
        // "12/50".
        viewHolder.tvFamilyMembers.setText(family?.totalCount?.toString() + "/"+ family?.maxCount)
        viewHolder.messageDescription.setText(ResourceUtils.getFormattedString(R.string.chatlib_family_card_desc_new, model.user?.name, family?.name))

        // Listeners are replaced on every bind, so a recycled holder always acts on the model it
        // now shows.
        viewHolder.bottomButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                inviteListener?.onInviteClick(model)
            }
        })
        viewHolder.avatar.setOnClickListener(ChatWithSenderClickListener(model))
        viewHolder.mContent.setOnClickListener(OpenFamilyClickListener(model))
    }

    class FamilyInviteViewHolder(itemView: View) : ContentHolder(itemView) {
        /**
         * The ContentHolder base uses the family_card_layout container as its content view, which
         * is the same view that opens the family page.
         */
        override fun createContentView(): View {
            return mContent
        }

        val familyImage: ImageView by bindView(R.id.family_image)

        val familyRank: ImageView by bindView(R.id.family_rank)

        val familyName: TextView by bindView(R.id.family_name)

        val tvFamilyRank: TextView by bindView(R.id.tv_family_rank)

        val tvFamilyMembers: TextView by bindView(R.id.tv_family_members)

        val messageDescription: TextView by bindView(R.id.message_description)

        val bottomButton: TextView by bindView(R.id.bottom_button)

        val mContent: View by bindView(R.id.family_card_layout)
    }
}
