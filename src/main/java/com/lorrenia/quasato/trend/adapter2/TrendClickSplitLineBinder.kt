/*
 * Shows a tappable divider row that trades its title for a progress view while its model is
 * loading. Binding stores the model as a view tag, so the single click handler set at creation
 * finds the current model; a tap marks it loading and hands it to the optional listener.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendClickSplitLineViewModel
import com.lorrenia.quasato.trend.holder.TrendLoadingViewHolder

class TrendClickSplitLineBinder(
    val listener: ClickSplitLineListener? = null
) : com.quavarex.lego.e<TrendLoadingViewHolder, TrendClickSplitLineViewModel>() {

    override fun f(parent: ViewGroup): TrendLoadingViewHolder {
        return TrendLoadingViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_click_split_line, parent, false)
        ).also { holder ->
            holder.container.setOnClickListener { v ->
                getModelFromTag(v, R.id.key_model)?.let { model ->
                    // Only a network callback starts a load; link and scroll lines stay tappable.
                    if (model.isLoading && URLUtil.isNetworkUrl(model.callback)) return@setOnClickListener
                    // The flag is set before the listener runs, so a rebind that the listener
                    // triggers shows the progress state; this handler changes no view itself.
                    model.isLoading = true
                    // adapterPosition can be RecyclerView.NO_POSITION if the holder is no longer
                    // attached to the adapter.
                    listener?.onItemClick(model, holder.adapterPosition)
                }
            }
        }
    }

    override fun f(holder: TrendLoadingViewHolder, model: TrendClickSplitLineViewModel) {
        holder.itemView.setTag(R.id.key_model, model)
        holder.container.setTag(R.id.key_model, model)
        holder.title.text = model.content
        // Both branches set all three views because holders are recycled and would otherwise keep
        // the previous model's visibility.
        if (model.isLoading) {
            holder.title.visibility = View.GONE
            holder.progress.visibility = View.VISIBLE
            holder.loadingContent.visibility = View.VISIBLE
        } else {
            holder.title.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
            holder.loadingContent.visibility = View.GONE
        }
    }

    private fun getModelFromTag(view: View, id: Int): TrendClickSplitLineViewModel? {
        return view.getTag(id) as TrendClickSplitLineViewModel?
    }

    interface ClickSplitLineListener {
        fun onItemClick(model: TrendClickSplitLineViewModel, index: Int)
    }

}
