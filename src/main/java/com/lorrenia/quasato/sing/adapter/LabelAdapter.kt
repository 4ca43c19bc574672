/*
 * Shows each SingArtistBean.Label as a tappable text row: one override inflates item_singers_label
 * into a LabelViewHolder, and the other writes the label's text into tv_name and passes taps to
 * the optional LabelListener.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.SingArtistBean

class LabelAdapter(val listener: LabelListener? = null) : e<LabelAdapter.LabelViewHolder, LabelAdapter.Model>() {

    override fun f(viewGroup: ViewGroup): LabelViewHolder {
        return LabelViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_singers_label, viewGroup, false))
    }

    override fun f(viewHolder: LabelViewHolder, model: Model) {
        viewHolder.labelView.text = model.label.text
        // The click lambda captures this bind's label, so a recycled row reports the label it
        // shows now; with no listener a tap does nothing.
        viewHolder.itemView.setOnClickListener {
            listener?.onLabelClick(model.label)
        }
    }

    interface LabelListener {
        fun onLabelClick(label: SingArtistBean.Label)
    }

    data class Model(@JvmField var label: SingArtistBean.Label)
    inner class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView: TextView = view.findViewById(R.id.tv_name)
    }
}
