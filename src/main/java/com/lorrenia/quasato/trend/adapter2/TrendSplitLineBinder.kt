/*
 * Binds a plain divider row with no click handling whose title and description text come straight
 * from the model.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendSplitViewModel
import com.lorrenia.quasato.trend.holder.TrendSplitLineHolder

class TrendSplitLineBinder : com.quavarex.lego.e<TrendSplitLineHolder, TrendSplitViewModel>() {
    override fun f(parent: ViewGroup): TrendSplitLineHolder {
        return TrendSplitLineHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_split_line, parent, false))
    }

    override fun f(holder: TrendSplitLineHolder, model: TrendSplitViewModel) {
        holder.title.text = model.title
        // Both texts are set on every bind, so a recycled holder does not keep the previous
        // model's strings.
        holder.content.text = model.desc
    }

}
