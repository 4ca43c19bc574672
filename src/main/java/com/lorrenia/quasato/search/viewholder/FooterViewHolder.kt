/*
 * Sets the visibility of the search footer's divider line and top spacing from the footer model's
 * type.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchFooterViewModel

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mTopWhiteSpace: View by bindView(R.id.top_white_space)

    val mLine: View by bindView(R.id.line)

    fun bindItem(model: SearchFooterViewModel) {
        // Type 5 hides both the line and the top space, type 2 hides only the top space, and any
        // other type, such as 3, shows both.
        if (model.type == 5) mLine.visibility = View.GONE else mLine.visibility = View.VISIBLE
        if (model.type != 2 && model.type != 5) mTopWhiteSpace.visibility = View.VISIBLE
        else mTopWhiteSpace.visibility = View.GONE
    }
}
