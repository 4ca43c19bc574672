/*
 * Plain view holder wrapping an item view, adding no fields.
 */
package com.lorrenia.quasato.activity.duet

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DuetItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
