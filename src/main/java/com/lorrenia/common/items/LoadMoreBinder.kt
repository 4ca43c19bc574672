/*
 * Shows a full-width load-more row: the first f inflates item_load_more into a LoadMoreHolder, and
 * the second f sets the model's title and forwards clicks to a LoadMoreListener.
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
import com.lorrenia.framework.utils.extensions.findView

class LoadMoreBinder(
        var listener: LoadMoreListener? = null
) : e<LoadMoreBinder.LoadMoreHolder, LoadMoreBinder.LoadMoreModel>() {

    override fun f(viewGroup: ViewGroup): LoadMoreHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_load_more, viewGroup, false)
        return LoadMoreHolder(view)
    }

    override fun f(holder: LoadMoreHolder, model: LoadMoreModel) {
        // The flag is set only when findLayoutParams gives a non-null result; with a staggered
        // grid the row then spans every column.
        holder.itemView.layoutParams
            .findLayoutParams(StaggeredGridLayoutManager.LayoutParams::class.java)
            ?.isFullSpan = true
        holder.mLoadMore.text = model.title
        // The lambda reads listener on each click, so a listener assigned after binding still gets
        // the call, and a null listener makes the click do nothing.
        holder.mLoadMore.setOnClickListener { listener?.onLoadMoreClick() }
    }

    class LoadMoreHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLoadMore by findView<TextView>(id = R.id.tv_load_more)
    }

    interface LoadMoreListener {
        fun onLoadMoreClick()
    }

    data class LoadMoreModel(
            @JvmField var title: String
    )
}
