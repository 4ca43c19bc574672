/*
 * Builds and fills education rows: one f override inflates the item layout into an
 * EducationInfoViewHolder, and the other copies an EducationInfo's title and subtitle into the two
 * text views and wires the row container's taps to the listener. The callbacks pass the model's
 * own position field, not the holder's place in the list, so callers must set position on each
 * model they build.
 */
package com.lorrenia.quasato.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.binding.bindView
import com.lorrenia.quasato.user.R

class EducationInfoAdapter : e<EducationInfoAdapter.EducationInfoViewHolder, EducationInfoAdapter.EducationInfo>() {

    var listener: OnEducationInfoClickListener? = null

    override fun f(parent: ViewGroup): EducationInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_education_info, parent, false)
        return EducationInfoViewHolder(view)
    }

    override fun f(holder: EducationInfoViewHolder, model: EducationInfo) {
        holder.tvPrimary.text = model.title
        holder.tvSecondary.text = model.subtitle
        holder.layout.setOnClickListener {
            listener?.onItemClick(model.position)
        }
        holder.layout.setOnLongClickListener {
            listener?.onItemLongClick(model.position)
            // Returning true consumes the long press even when no listener is set, so a plain
            // click does not follow it.
            true
        }
    }

    class EducationInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPrimary by bindView<TextView>(R.id.info_primary)
        val tvSecondary by bindView<TextView>(R.id.info_secondary)
        val layout by bindView<RelativeLayout>(R.id.container)
    }

    class EducationInfo {
        @JvmField
        var title: String? = null
        @JvmField
        var subtitle: String? = null
        @JvmField
        var position: Int = -1
    }

    interface OnEducationInfoClickListener {
        fun onItemLongClick(position: Int)
        fun onItemClick(position: Int)
    }
}
