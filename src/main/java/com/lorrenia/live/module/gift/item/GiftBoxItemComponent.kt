/*
 * Renders one gift cell for a RecyclerView. One f overload inflates room_gift_box_item into a
 * GiftBoxViewHolder, and the other fills that holder from a GiftBoxModel with the gift's gold
 * price, its icon and a selection marker. A tap on an unselected cell goes to the shared listener,
 * together with the holder's adapter position read at tap time.
 */
package com.lorrenia.live.module.gift.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.live.R
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.callback.GiftItemClickListener
import com.lorrenia.live.module.gift.model.BaseGiftComponentModel
import com.lorrenia.live.module.gift.view.select.GiftIconView

/**
 * 礼物item
 */
class GiftBoxItemComponent : e<GiftBoxItemComponent.GiftBoxViewHolder, GiftBoxItemComponent.GiftBoxModel>() {
    /**
     * Shared by every cell this component binds; while it is null, taps do nothing.
     */
    var listener: GiftItemClickListener? = null

    override fun f(viewHolder: GiftBoxViewHolder, model: GiftBoxModel) {
        val giftInfo = model.gift
        viewHolder.txvGold.text = giftInfo.gold.toString()
        viewHolder.imgIcon.loadUrl(giftInfo.iconUrl, model.isSelected)
        if (model.isSelected) {
            viewHolder.iconSelected.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so selecting a cell does not
            // shift its layout.
            viewHolder.iconSelected.visibility = View.INVISIBLE
        }
        // The listener is set again on every bind so the lambda captures the current model; taps
        // on the already selected cell are ignored.
        viewHolder.itemView.setOnClickListener {
            if (!model.isSelected) {
                listener?.onItemClick(giftInfo, viewHolder.adapterPosition)
            }
        }
    }

    override fun f(viewGroup: ViewGroup): GiftBoxViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.room_gift_box_item, viewGroup, false)
        return GiftBoxViewHolder(view)
    }

    class GiftBoxModel(id: Int, gift: GiftInfoModel, isSelected: Boolean) : BaseGiftComponentModel(id, gift, isSelected)

    class GiftBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txvGold: TextView by bindView(R.id.gift_gold)
        val imgIcon: GiftIconView by bindView(R.id.img_gift_icon)
        val iconSelected: View by bindView(R.id.gift_selected)

    }
}
