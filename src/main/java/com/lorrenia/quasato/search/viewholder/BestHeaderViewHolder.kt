/*
 * Binds a section title row in the best-results list. It sets the title text and the section title
 * colour, which is read from resources on every bind.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchBestHeaderViewModel

class BestHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mTvName: TextView by bindView(R.id.tv_name)

    fun bindItem(item: SearchBestHeaderViewModel) {
        mTvName.setTextColor(ResourceUtils.getColor(R.color.search_best_section_title_text_color))
        mTvName.text = item.title
    }

}
