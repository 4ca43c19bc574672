/*
 * Shows one text row whose label is the model's title and, when its layout is tapped, emits that
 * model wrapped in a ModelHolder through the CacheManager instance; one f override inflates the
 * row into a holder and the other fills it and sets the listener.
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
import com.lorrenia.framework.utils.extensions.bindView

class LoadTipsBinder : e<LoadTipsBinder.LoadTipsHolder, LoadTipsBinder.LoadTipsModel>() {

    class LoadTipsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLoadMore: TextView by bindView(R.id.tv_load_more)
        val mLoadMoreLayout: View by bindView(R.id.ly_load_more)
    }

    data class LoadTipsModel(
        @JvmField var title: String
    ) {
        override fun toString(): String {
            return "Model(title=$title)"
        }
    }

    override fun f(holder: LoadTipsHolder, model: LoadTipsModel) {
        holder.mLoadMore.text = model.title
        // The listener is replaced on every bind, so a recycled row always emits the model it was
        // last bound to.
        holder.mLoadMoreLayout.setOnClickListener {
            CacheManager.instance.emit(ModelHolder(model))
        }
    }

    override fun f(viewGroup: ViewGroup): LoadTipsHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return LoadTipsHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.trend_item_load_tips, viewGroup, false))
    }
}
