/*
 * Holds the message and click-here text views of the search feedback row, found by id through the
 * bindView delegate.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.search.model.SearchAllFeedbackViewModel

class AllFeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvMessage: TextView by bindView(R.id.tv_message)

    val tvClickHere: TextView by bindView(R.id.tv_click)

    fun bindItem(item: SearchAllFeedbackViewModel) {

    }

}
