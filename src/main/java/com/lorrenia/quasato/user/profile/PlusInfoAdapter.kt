/*
 * Builds rows from the plus-info item layout and binds each PlusInfo. A tap on a row's container
 * passes the model's type string to the listener. Rows display nothing from the model, and the
 * type only travels with the click.
 */
package com.lorrenia.quasato.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.user.R

class PlusInfoAdapter : e<PlusInfoAdapter.PlusInfoViewHolder, PlusInfoAdapter.PlusInfo>() {

    var listener: OnPlusInfoClickListener? = null

    override fun f(parent: ViewGroup): PlusInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_plus_info, parent, false)
        return PlusInfoViewHolder(view)
    }

    override fun f(holder: PlusInfoViewHolder, model: PlusInfo) {
        holder.layout.setOnClickListener {
            // Does nothing when no listener is set.
            listener?.onItemClick(model.type)
        }
    }

    /**
     * This is a data class, so two models with the same type compare equal.
     */
    data class PlusInfo(@JvmField var type: String)

    class PlusInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout by bindView<LinearLayout>(R.id.container)
    }

    interface OnPlusInfoClickListener {
        fun onItemClick(type: String)
    }
}
