/*
 * Binds a family sing card. It shows the icon with rounded corners, fills the title and subtitle,
 * and opens the card's link when the item is tapped.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.LegoBase
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.trend.bean.FamilySingItemCard
import com.lorrenia.quasato.trend.holder.FamilySingViewHolder

class FamilySingBinder(private val sectionName: String?) : LegoBase<FamilySingViewHolder, FamilySingItemCard>() {

    override fun inflateHolder(parent: ViewGroup): FamilySingViewHolder {
        return FamilySingViewHolder(parent)
    }

    override fun bindItem(holder: FamilySingViewHolder, model: FamilySingItemCard) {
        // The image loads into the holder's own avatar view, and its corners are rounded by 3 dp
        // converted to pixels.
        GlideSdk.getRequestManager(holder.ivAvatar.context)
            .load(model.icon)
            .transform(RoundedCorners(DimenUtils.dpToPx(3f)))
            .into(holder.ivAvatar)
        holder.tvTitle.text = model.title
        holder.tvDesc.text = model.titleSub
        // A new listener is set on every bind. It captures this model, so a recycled holder always
        // opens the link of the item it currently shows.
        holder.itemView.setOnClickListener(FamilySingBinder.FamilySingClickListener(model))

    }

    class FamilySingClickListener(
        val model: FamilySingItemCard
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The link is read when the tap happens, from the model the listener was created with.
            DeepLinkHandler.openUrl(v.context, model.link)
        }

    }

}
