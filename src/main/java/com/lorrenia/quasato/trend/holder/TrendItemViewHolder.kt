/*
 * Holds a trend list row's view, adding no bindings or behavior.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TrendItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
