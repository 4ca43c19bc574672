/*
 * Inflates play-list rows, binds each model to its holder, and passes row clicks and more-button
 * clicks to an optional listener. createHolder attaches both click listeners once per holder.
 * Those listeners read the model from a view tag, which bindModel rewrites on every bind, so a
 * recycled holder reports the model it now shows. Both f overrides simply forward to createHolder
 * and bindModel.
 */
package com.lorrenia.quasato.playmanager.ui.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel
import com.lorrenia.quasato.playmanager.ui.viewholder.PlayListViewHolder

class PlayListAdapter(val listener: PlayListItemListener?) : e<PlayListViewHolder, PlayListItemViewModel>() {

    override fun f(parent: ViewGroup): PlayListViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: PlayListViewHolder, model: PlayListItemViewModel) {
        bindModel(holder, model)
    }

    fun bindModel(holder: PlayListViewHolder, model: PlayListItemViewModel) {
        // Each click listener reads the tag of its own view, so the row and the more button both
        // need the model. Skipping one would leave that click reporting the previous model.
        holder.itemView.setTag(R.id.key_model, model)
        holder.ivMore.setTag(R.id.key_model, model)
        holder.bind(model)
    }

    fun createHolder(parent: ViewGroup): PlayListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_play_list, parent, false)
        val holder = PlayListViewHolder(view)
        holder.itemView.setOnClickListener {
            val model = findModel(it, R.id.key_model)
            if (model != null) {
                // The position is read when the click happens, not when the holder is created, so
                // it follows the holder as it moves.
                listener?.onItemClick(model, holder.adapterPosition)
            }
        }
        holder.ivMore.setOnClickListener {
            val model = findModel(it, R.id.key_model)
            if (model != null) {
                listener?.onMoreClick(model, holder.adapterPosition)
            }
        }
        return holder
    }

    private fun findModel(view: View, tag: Int): PlayListItemViewModel? {
        // The nullable cast turns a missing tag into null, and the caller then ignores the click.
        return view.getTag(tag) as PlayListItemViewModel?
    }

    interface PlayListItemListener {
        /**
         * 音乐条目被点击
         */
        fun onItemClick(data: PlayListItemViewModel, position: Int)

        /**
         * 更多按钮被点击
         */
        fun onMoreClick(data: PlayListItemViewModel, position: Int)
    }
}
