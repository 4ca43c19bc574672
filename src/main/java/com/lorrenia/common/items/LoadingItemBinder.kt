/*
 * Shows a full-width loading row: the first f inflates item_loading into a LoadingHolder, and the
 * second f sets its caption and requests more data from the optional listener.
 */
package com.lorrenia.common.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quavarex.lego.e
import com.lorrenia.common.R
import com.lorrenia.framework.utils.extensions.findLayoutParams

class LoadingItemBinder(
    val listener: LoadMoreBinder.LoadMoreListener? = null
) : e<LoadingItemBinder.LoadingHolder, LoadingItemBinder.LoadingModel>() {

    override fun f(viewGroup: ViewGroup): LoadingHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false)
        return LoadingHolder(view)
    }

    override fun f(holder: LoadingHolder, model: LoadingModel) {
        holder.itemView.layoutParams
            .findLayoutParams(StaggeredGridLayoutManager.LayoutParams::class.java)
            ?.isFullSpan = true
        // The request below is posted, not called directly, so it runs after this f returns; every
        // rebind of this row posts another request.
        holder.content.text = model.content
        // Showing the loading row asks the listener for the next page
        holder.itemView.post { listener?.onLoadMoreClick() }
    }

    class LoadingHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_content)!! }
    }

    class LoadingModel(@JvmField var content: String) {
        /**
         * LoadingModel is not a data class, so this is the identity hash, fixed at construction
         * and unaffected by later changes to content.
         */
        @JvmField val stableId = hashCode()
    }
}
