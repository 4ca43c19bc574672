/*
 * Builds a family member row with a circular avatar loaded from imageUrl, the info text, and a
 * whole-row tap that asks the interaction to refresh the family. The f overrides forward to
 * createHolder and bindItem. The model's fields are all nullable and are read once, when the row
 * is bound. Changing a model afterwards does not update a row that is already on screen until it
 * is bound again.
 */
package com.lorrenia.chatlib.chat.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.interaction.FamilyChatGroupView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk

class FamilyMemberItemProvider(private val interaction: FamilyChatGroupView) : e<FamilyMemberItemProvider.FamilyMemberViewHolder, FamilyMemberItemProvider.FamilyMemberModel>() {
    override fun f(viewGroup: ViewGroup): FamilyMemberViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: FamilyMemberViewHolder, model: FamilyMemberModel) {
        bindItem(holder, model)
    }

    fun bindItem(holder: FamilyMemberViewHolder, model: FamilyMemberModel) {
        holder.tvInfo.text = model.info
        // Loads imageUrl into the cover cropped to a circle; the title field
        // is not shown.
        GlideSdk.getRequestManager(holder.itemView.context).load(model.imageUrl).transform(CircleCrop()).into(holder.imgCover)
        // The listener does not use the model, so every member row makes the same refreshFamily
        // call whichever member was tapped.
        holder.itemView.setOnClickListener {
            interaction.refreshFamily()
        }
    }

    fun createHolder(viewGroup: ViewGroup): FamilyMemberViewHolder {
        // Inflates with attachToRoot false so the parent list attaches the row itself.
        return FamilyMemberViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_info_member_item, viewGroup, false))
    }

    class FamilyMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
        val tvInfo: TextView by bindView(R.id.txt_info)
    }

    /**
     * All fields default to null, so a model can be created empty and filled later through the
     * JvmField setters.
     */
    class FamilyMemberModel(@JvmField var title: String? = null,
                            @JvmField var imageUrl: String? = null,
                            @JvmField var info: String? = null)
}
