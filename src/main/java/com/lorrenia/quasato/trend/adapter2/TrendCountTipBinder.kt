/*
 * Shows the item count tip text. Two seconds after each bind, it emits a dismiss event through
 * CacheManager carrying the model's id.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.LegoBase
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendDataNumViewModel
import com.lorrenia.quasato.trend.card.CountTipDismissEvent
import com.lorrenia.quasato.trend.holder.TrendHeaderViewHolder

class TrendCountTipBinder : LegoBase<TrendHeaderViewHolder, TrendDataNumViewModel>() {
    override fun inflateHolder(parent: ViewGroup): TrendHeaderViewHolder {
        return TrendHeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trend_items_count_tip, parent, false)
        )
    }

    override fun bindItem(holder: TrendHeaderViewHolder, model: TrendDataNumViewModel) {
        holder.title.text = model.content

        // Each bind posts a new task, and earlier ones are not removed, so rebinding can emit the
        // dismiss event more than once.
        val task = CountTipDismissTask(model)
        holder.title.postDelayed(task, 2000L)
    }

    /**
     * Holds only the model, and reads its id when it runs.
     */
    internal class CountTipDismissTask(private val model: TrendDataNumViewModel) : Runnable {
        override fun run() {
            CacheManager.getInstance().emit(CountTipDismissEvent(model.id))
        }
    }
}
