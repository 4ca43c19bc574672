/*
 * Binds a title item to a single text row: creation inflates the layout, and binding only copies
 * the item's title into the cached text view.
 */
package com.lorrenia.quasato.sing.collab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.sing.bean.TitleBean

class TitleBinder() : ItemViewBinder<TitleBean, TitleBinder.TitleViewHolder>() {

    override fun onBindViewHolder2(holder: TitleViewHolder, item: TitleBean) {
        holder.tvTitle.text = item.title
    }

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
        // Inflates through the parent's context rather than the supplied inflater, using the
        // parent only for layout parameters without attaching to it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_song_detail_friend_title, parent, false)
        return TitleViewHolder(view)
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found on first access, then reused on every later bind of this holder.
         */
        val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
    }
}
