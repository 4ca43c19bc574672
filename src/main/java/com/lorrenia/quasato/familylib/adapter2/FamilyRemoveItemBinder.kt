/*
 * Provides a list item whose cover image, when tapped, logs an "invite" event and then calls the
 * optional InviteListener; inflateHolder builds the item view and bindItem attaches the tap
 * handler on each bind.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoBase
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R

class FamilyRemoveItemBinder(private val listener: InviteListener?) :
    LegoBase<FamilyRemoveItemBinder.RemoveViewHolder, FamilyRemoveItemBinder.RemoveModel>() {
    override fun bindItem(holder: RemoveViewHolder, model: RemoveModel) {
        holder.imgCover.setOnClickListener {
            EventLogger.getInstance().logEvent("invite", null)
            // With a null listener the tap only logs the event.
            listener?.onInvite()
        }
    }

    override fun inflateHolder(viewGroup: ViewGroup): RemoveViewHolder {
        // attachToRoot is false because the RecyclerView adds the holder's view to the parent
        // itself.
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_info_remove, viewGroup, false)
        return RemoveViewHolder(view)
    }

    class RemoveModel(
        @JvmField var removable: Boolean = false
    )

    class RemoveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView by bindView(R.id.img_cover)
    }

    interface InviteListener {
        fun onInvite()
    }
}
