/*
 * Builds the invite tile for a list and sends its cover tap to the family interaction. The two f
 * overrides only forward to createHolder and bindItem, so those public methods hold all the logic.
 * A model carries a single flag, invited. The click listener reads that flag at tap time rather
 * than at bind time, so changing it on the bound model object changes what the next tap does.
 */
package com.lorrenia.chatlib.chat.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.interaction.FamilyChatGroupView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ext.bindView

class FamilyInviteItemProvider(private val interaction: FamilyChatGroupView) : e<FamilyInviteItemProvider.FamilyInviteViewHolder, FamilyInviteItemProvider.FamilyInviteModel>() {

    override fun f(viewGroup: ViewGroup): FamilyInviteViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: FamilyInviteViewHolder, model: FamilyInviteModel) {
        bindItem(holder, model)
    }

    /**
     * Each bind sets a new listener that replaces the one from the holder's previous model, so a
     * recycled row never calls back with an earlier model's flag.
     */
    fun bindItem(holder: FamilyInviteViewHolder, model: FamilyInviteModel) {
        holder.imgCover.setOnClickListener {
            EventLogger.getInstance().logEvent("invite", null)
            // True calls onFamilyUpdated, false calls onFamilyEntered; the event is logged as
            // "invite" either way.
            if (model.invited) {
                interaction.onFamilyUpdated()
            } else {
                interaction.onFamilyEntered()
            }
        }
    }

    fun createHolder(viewGroup: ViewGroup): FamilyInviteViewHolder {
        // Inflates with attachToRoot false so the parent list, not the inflater, attaches the row.
        return FamilyInviteViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_info_invite_item, viewGroup, false))
    }

    class FamilyInviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
    }

    /**
     * With the default false, a model built with no argument sends taps to onFamilyEntered.
     */
    class FamilyInviteModel(@JvmField var invited: Boolean = false)
}
