/*
 * Holds a rank text view and a tip image, each resolved by view id through a bindView property
 * delegate.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvTip by bindView<TextView>(R.id.tv_rank)

    val ivTip by bindView<ImageView>(R.id.iv_tip)
}
