/*
 * Uses the same row layout as ArtistLabelFeedItem but reports row clicks through
 * LabelClickAdapter.OnLabelClickListener. The f overrides cast straight to ArtistLabelViewHolder
 * and ArtistLabelModel, so a holder or model of another type throws instead of being skipped.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.sing.artist.LabelClickAdapter

class ArtistLabelItem(var listener: LabelClickAdapter.OnLabelClickListener? = null) :
    e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        return createViewHolder(parent!!)
    }

    override fun f(holder: RecyclerView.ViewHolder?, model: Any?) {
        bindLabel(holder as ArtistLabelViewHolder, model as ArtistLabelModel)
    }

    fun bindLabel(holder: ArtistLabelViewHolder, model: ArtistLabelModel) {
        holder.nameView.text = model.label.text
        // The click listener is set again on every bind, so a recycled row always reports the
        // label it shows now, not the one it was first bound with.
        holder.itemView.setOnClickListener {
            listener?.onLabelClick(model.label)
        }
    }

    fun createViewHolder(parent: ViewGroup): ArtistLabelViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sing_artist_label, parent, false)
        val holder = ArtistLabelViewHolder(inflate)
        return holder
    }

    inner class ArtistLabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_sing_label_name)

    }

    data class ArtistLabelModel(
        @JvmField var label: LabelBean
    )
}
