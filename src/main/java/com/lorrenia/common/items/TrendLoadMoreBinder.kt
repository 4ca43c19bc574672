/*
 * Shows a trend load-more row: the first f inflates trend_item_load_more, and the second f sets
 * the title and makes a click on the ly_load_more container emit the bound model through
 * CacheManager.
 */
package com.lorrenia.common.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.R
import com.lorrenia.common.event.ModelHolder
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.findView

class TrendLoadMoreBinder : e<TrendLoadMoreBinder.TrendLoadMoreHolder, TrendLoadMoreBinder.TrendLoadMoreModel>() {
    override fun f(viewGroup: ViewGroup): TrendLoadMoreHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.trend_item_load_more, viewGroup, false)
        return TrendLoadMoreHolder(view)
    }

    override fun f(holder: TrendLoadMoreHolder, model: TrendLoadMoreModel) {
        holder.mLoadMore.text = model.title
        // The listener is on the container rather than the text view and captures this bind's
        // model, which each click wraps in a new ModelHolder; a rebind replaces it with a listener
        // for the new model.
        holder.mLoadMoreLayout.setOnClickListener {
            CacheManager.getInstance().emit(ModelHolder(model))
        }
    }

    class TrendLoadMoreHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLoadMore by findView<TextView>(id = R.id.tv_load_more)
        val mLoadMoreLayout by findView<View>(R.id.ly_load_more)
    }

    data class TrendLoadMoreModel(
        @JvmField var title: String
    )
}
