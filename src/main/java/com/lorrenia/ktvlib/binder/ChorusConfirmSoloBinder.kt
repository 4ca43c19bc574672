/*
 * Shows a KtvPlaceholder row from the item_party_chorus_confirm_solo layout and passes taps to an
 * optional ActionCallback. The click listener is set once, when the holder is created, and it
 * reads holder.item only at click time. onBindViewHolder2 must therefore store the current item,
 * or the callback gets a stale or null item.
 */
package com.lorrenia.ktvlib.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.model.KtvPlaceholder
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

class ChorusConfirmSoloBinder(private val context: Context
                              , private val clickListener: ActionCallback?
) : ItemViewBinder<KtvPlaceholder, ChorusConfirmSoloBinder.ChorusConfirmSoloHolder>() {
    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): ChorusConfirmSoloHolder {
        val itemView = inflater.inflate(R.layout.item_party_chorus_confirm_solo, parent, false)
        val holder = ChorusConfirmSoloHolder(itemView)
        holder.itemView.setOnClickListener {
            // holder.item is null if the row is tapped before any bind, and a null clickListener
            // makes the tap do nothing.
            clickListener?.onItemClick(it, holder.item)
        }
        return holder
    }

    override fun onBindViewHolder2(holder: ChorusConfirmSoloHolder, item: KtvPlaceholder) {
        holder.item = item

    }

    /**
     * The holder keeps only the bound item and binds no child views.
     */
    class ChorusConfirmSoloHolder : RecyclerView.ViewHolder {
        var item: KtvPlaceholder? = null
        constructor(view: View) : super(view) {
        }
    }
}
