/*
 * Shows suggested names as tappable rows and forwards the tapped name to an optional
 * NameClickListener that is read at click time.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

class SuggestNameAdapter : e<SuggestNameAdapter.SuggestNameHolder, SuggestNameAdapter.SuggestNameModel>() {
    @JvmField
    var listener: NameClickListener? = null

    override fun f(viewGroup: ViewGroup): SuggestNameHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return SuggestNameHolder(
            inflater.inflate(R.layout.user_item_suggest_name, viewGroup, false)
        )
    }

    override fun f(holder: SuggestNameHolder, model: SuggestNameModel) {
        holder.tvSuggestName.text = model.name
        holder.tvSuggestName.setOnClickListener {
            // A null name is sent as an empty string, which keeps the listener's parameter
            // non-null. With no listener set, the tap does nothing.
            listener?.onNameClick(model.name ?: "")
        }
    }

    class SuggestNameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSuggestName: TextView by bindView(R.id.tv_suggest)
    }

    /**
     * Because this is a data class, two models with the same name compare equal and share a hash
     * code.
     */
    data class SuggestNameModel(
        @JvmField
        var name: String? = null
    )

    interface NameClickListener {
        fun onNameClick(name: String)
    }
}
