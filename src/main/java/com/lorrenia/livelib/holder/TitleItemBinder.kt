/*
 * Shows a section title row. Binding sets the title text and hides the top spacer view when the
 * row is at adapter position 0, so only a leading title sits flush with the top of the list.
 */
package com.lorrenia.livelib.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveCommentTitleBean
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

class TitleItemBinder : ItemViewBinder<LiveCommentTitleBean, TitleItemBinder.TitleViewHolder>() {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
        val view = inflater.inflate(R.layout.live_hall_item_title_layout, parent, false)
        return TitleViewHolder(view)
    }

    override fun onBindViewHolder2(holder: TitleViewHolder, item: LiveCommentTitleBean) {
        holder.showTitle(item.title)
        // adapterPosition is read at bind time. It can be RecyclerView.NO_POSITION (-1) while
        // updates are pending, which counts as not first and keeps the spacer visible.
        holder.setTopMarginVisible(holder.adapterPosition != 0)
    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tvTitle by findView<TextView>(R.id.item_title)
        private val vTopMargin by findView<View>(R.id.item_top_margin)

        fun showTitle(title: String) {
            tvTitle.text = title
        }

        fun setTopMarginVisible(value: Boolean) {
            // Uses GONE rather than INVISIBLE, so a hidden spacer takes up no space.
            val visible = if (value) View.VISIBLE else View.GONE
            vTopMargin.visibility = visible
        }
    }
}
