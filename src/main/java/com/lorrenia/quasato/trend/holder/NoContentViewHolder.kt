/*
 * Holder for the empty-state row; noContent must be assigned before it is read, or lateinit
 * throws.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.trend.bean.TrendNoContentViewModel

class NoContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var noContent: TrendNoContentViewModel

}
