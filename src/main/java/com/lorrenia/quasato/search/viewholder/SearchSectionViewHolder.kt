/*
 * Fills a search section header row from its model. Each bind sets the title's color and text, and
 * shows the trailing label with the action text only when that text is non-empty.
 */
package com.lorrenia.quasato.search.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchAllHeaderViewModel

class SearchSectionViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView){
    fun bind(item:SearchAllHeaderViewModel){
        mTvName.setTextColor(ResourceUtils.getColor(R.color.search_section_title_text_color))
        mTvName.text = item.title
        if (!TextUtils.isEmpty(item.action)) {
            mTvMore.text = item.action
            mTvMore.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the header gives up the label's space when there is
            // no action.
            mTvMore.visibility = View.GONE
        }
    }

    val mTvMore: TextView by bindView(R.id.tv_more)
    val mTvName: TextView by bindView(R.id.tv_name)
}
