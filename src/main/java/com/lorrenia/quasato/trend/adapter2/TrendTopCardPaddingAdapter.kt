/*
 * Inflates the item_trend_top_card_padding layout into a plain TrendItemViewHolder. Binding sets
 * nothing, so every item of this type shows the same static layout whatever its model holds.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.LegoBase
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendTopCardPaddingViewModel
import com.lorrenia.quasato.trend.holder.TrendItemViewHolder

class TrendTopCardPaddingAdapter : LegoBase<TrendItemViewHolder, TrendTopCardPaddingViewModel>() {

    override fun inflateHolder(parent: ViewGroup): TrendItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trend_top_card_padding, parent, false)
        return TrendItemViewHolder(view)
    }

    override fun bindItem(
        holder: TrendItemViewHolder,
        model: TrendTopCardPaddingViewModel
    ) {
        // empty data
    }
}
