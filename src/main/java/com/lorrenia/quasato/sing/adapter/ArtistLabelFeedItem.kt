/*
 * Shows a label's text in a row and reports taps on the whole row, with the tapped LabelBean, to
 * an optional OnLabelTapListener. createViewHolder inflates item_sing_artist_label, and the two
 * overridden f methods pass straight on to createViewHolder and bindLabel. Their casts mean every
 * holder must be an ArtistLabelFeedViewHolder and every model an ArtistLabelFeedModel, or a
 * ClassCastException is thrown.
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
import com.lorrenia.quasato.sing.artist.LabelTapAdapter

class ArtistLabelFeedItem(var listener: LabelTapAdapter.OnLabelTapListener? = null) :
    e<RecyclerView.ViewHolder, Any>() {

    override fun f(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The parent is force-unwrapped, so a null parent throws here.
        return createViewHolder(parent!!)
    }

    override fun f(holder: RecyclerView.ViewHolder?, model: Any?) {
        bindLabel(holder as ArtistLabelFeedViewHolder, model as ArtistLabelFeedModel)
    }

    fun bindLabel(holder: ArtistLabelFeedViewHolder, model: ArtistLabelFeedModel) {
        holder.nameView.text = model.label.text
        // The lambda reads listener when the tap happens, not at bind time, so replacing listener
        // later also changes where rows that are already bound report.
        holder.itemView.setOnClickListener {
            listener?.onLabelTap(model.label)
        }
    }

    fun createViewHolder(parent: ViewGroup): ArtistLabelFeedViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sing_artist_label, parent, false)
        val holder = ArtistLabelFeedViewHolder(inflate)
        return holder
    }

    inner class ArtistLabelFeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_sing_label_name)

    }

    data class ArtistLabelFeedModel(
        @JvmField var label: LabelBean
    )
}
