/*
 * Renders DuetDividerModel rows for LegoAdapter. inflateHolder inflates the divider layout into a
 * DuetItemViewHolder, and bindItem casts holder and model before calling bindDivider. bindDivider
 * changes nothing, so the row is the inflated layout as is.
 */
package com.lorrenia.quasato.activity.duet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoBase
import com.lorrenia.quasato.R

class DuetDividerBinder : LegoBase<RecyclerView.ViewHolder, Any>() {


    override fun inflateHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, model: Any) {
        // The casts throw ClassCastException if a holder from another binder or a non-divider
        // model reaches this binder.
        bindDivider( (holder as DuetItemViewHolder), model as DuetDividerModel )
    }



    fun createViewHolder(parent: ViewGroup): DuetItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_duet_aggregate_divider, parent, false)
        return DuetItemViewHolder(itemView)
    }

    fun bindDivider(holder: DuetItemViewHolder, model: DuetDividerModel) {

    }

}
