/*
 * Renders a section header row: it inflates item_section and shows Model.title in tv_title, and
 * both f overrides hand off to createHolder and bind.
 */
package com.lorrenia.quasato.connect.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class SectionDelegate : e<SectionDelegate.SectionViewHolder, SectionDelegate.Model>() {
    data class Model(var title: String)

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle by bindView<TextView>(R.id.tv_title)
    }

    override fun f(parent: ViewGroup): SectionViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: SectionViewHolder?, item: Model?) {
        // Casting to non-null types means a null holder or item throws here instead of leaving the
        // row blank.
        bind(holder as SectionViewHolder, item as Model)
    }

    fun createHolder(parent: ViewGroup): SectionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_section, parent, false)
        return SectionViewHolder(view)
    }

    fun bind(holder: SectionViewHolder, model: Model) {
        holder.tvTitle.text = model.title
    }
}
