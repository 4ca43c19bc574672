/*
 * Gives a RecyclerView adapter the single visitor-total label of its row, looked up by id each
 * time it is read.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R

class VisitorTotalHolder(view: View) : RecyclerView.ViewHolder(view) {

    val tv_visitor_total: TextView get() = itemView.findViewById(R.id.tv_visitor_total)

}
