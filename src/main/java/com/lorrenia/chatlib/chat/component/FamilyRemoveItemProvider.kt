/*
 * Builds the remove tile. A tap on its cover logs an event and then asks the interaction to exit
 * the family. The f overrides forward to createHolder and bindItem, and bindItem only wires the
 * tap. Because of that, nothing about the row's look depends on the model.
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

class FamilyRemoveItemProvider(private val interaction: FamilyChatGroupView) : e<FamilyRemoveItemProvider.RemoveItemViewHolder, FamilyRemoveItemProvider.RemoveItemModel>() {
    override fun f(viewGroup: ViewGroup): RemoveItemViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: RemoveItemViewHolder, model: RemoveItemModel) {
        bindItem(holder, model)
    }

    /**
     * The event is logged before onFamilyExited is called, so the log entry is written even if the
     * exit handler fails.
     */
    fun bindItem(holder: RemoveItemViewHolder, model: RemoveItemModel) {
        holder.imgCover.setOnClickListener {
            EventLogger.getInstance().logEvent("invite", null)
            interaction.onFamilyExited()
        }

    }


    fun createHolder(viewGroup: ViewGroup): RemoveItemViewHolder {
        // Inflates with attachToRoot false so the parent list attaches the row itself.
        return RemoveItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_info_remove_item, viewGroup, false))
    }

    class RemoveItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
    }

    class RemoveItemModel(@JvmField var invited: Boolean = false)
}
