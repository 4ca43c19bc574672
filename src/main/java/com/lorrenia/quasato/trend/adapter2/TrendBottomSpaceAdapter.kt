package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.LegoBase
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendBottomSpaceViewModel
import com.lorrenia.quasato.trend.holder.TrendItemViewHolder

/**
 * Adds a blank space below the last card. The model holds no data, so binding does nothing.
 */
class TrendBottomSpaceAdapter : LegoBase<TrendItemViewHolder, TrendBottomSpaceViewModel>() {

    override fun inflateHolder(parent: ViewGroup): TrendItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trend_bottom_space, parent, false)
        return TrendItemViewHolder(view)
    }

    override fun bindItem(holder: TrendItemViewHolder, model: TrendBottomSpaceViewModel) {
    }
}
