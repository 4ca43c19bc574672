/*
 * Renders the popular-songs title row. The f overrides cast the holder to TitleViewHolder and the
 * item to Model. Binding sets the title text and sends see-all clicks to the optional
 * TitleClickListener.
 */
package com.lorrenia.quasato.vocal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R

/** 热门歌曲标题 */
class PopularTitleComponent : e<RecyclerView.ViewHolder, Any>() {

    private var listener: TitleClickListener? = null

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Any) {
        bindTitle(holder as TitleViewHolder, item as Model)
    }

    fun inflateViewHolder(viewGroup: ViewGroup): TitleViewHolder {
        return TitleViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_vocal_popular_title, viewGroup, false)
        )
    }

    fun bindTitle(viewHolder: TitleViewHolder, model: Model) {
        // The click handler is set again on every bind; while listener is null, a click does
        // nothing.
        viewHolder.seeAll.setOnClickListener { listener?.onClick() }
        // A null titleStr leaves the TextView as it is, so a recycled holder keeps the previous
        // row's title.
        model.titleStr?.let {
            viewHolder.title.text = it
        }
    }

    interface TitleClickListener {
        fun onClick()
    }

    /**
     * Equality and hashCode depend only on titleStr, and a null title hashes to 0.
     */
    class Model(
        @JvmField var titleStr: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                other is Model && titleStr == other.titleStr
            }
        }

        override fun hashCode(): Int = titleStr.hashCode()
        override fun toString(): String = "Model(titleStr=$titleStr)"
    }


    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title by ViewFinder.bindView<TextView>(this, R.id.tv_title_name)
        val seeAll by ViewFinder.bindView<TextView>(this, R.id.tv_see_all)
    }
}
