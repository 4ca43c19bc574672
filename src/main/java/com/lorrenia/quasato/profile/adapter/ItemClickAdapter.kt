/*
 * Base for item view binders that hold a required click listener and an optional child-click
 * listener, each reporting the clicked view plus an untyped data payload.
 */
package com.lorrenia.quasato.profile.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

abstract class ItemClickAdapter<T, VH : RecyclerView.ViewHolder>(
    protected val listener: OnItemClickListener,
    protected val secondaryListener: OnItemChildClickListener? = null
) : ItemViewBinder<T, VH>() {
    interface OnItemClickListener {
        fun onItemClick(v: View, data: Any?)
    }

    interface OnItemChildClickListener {
        fun onItemChildClick(v: View, data: Any?)
    }
}
