/*
 * A view holder that binds no data and exposes only its item view.
 */
package com.lorrenia.quasato.search.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
