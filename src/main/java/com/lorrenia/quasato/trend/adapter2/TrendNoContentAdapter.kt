/*
 * Inflates the item_trend_no_content layout into a NoContentViewHolder. Binding hands the model to
 * the holder and posts a card event through TrendEventLogger the first time each model instance is
 * bound.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.LegoBase
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendNoContentViewModel
import com.lorrenia.quasato.trend.holder.NoContentViewHolder

class TrendNoContentAdapter : LegoBase<NoContentViewHolder, TrendNoContentViewModel>() {

    override fun inflateHolder(parent: ViewGroup): NoContentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trend_no_content, parent, false)
        return NoContentViewHolder(view)
    }

    override fun bindItem(holder: NoContentViewHolder, model: TrendNoContentViewModel) {
        holder.noContent = model
        // hasRecord is kept on the model, so rebinding the same model after a scroll or recycle
        // posts nothing more, while a new model instance posts again.
        if (!model.hasRecord) {
            model.hasRecord = true
            TrendEventLogger.postCardEvent(model)
        }
    }
}
