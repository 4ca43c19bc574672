/*
 * Renders a DuetSectionTitle as a heading row: the one-argument f override inflates
 * item_duet_aggregate_history_title through createTitleHolder, and the two-argument f casts the
 * holder to DuetHistoryTitleViewHolder, which holds only when it came from createTitleHolder, then
 * bindTitle copies the title text into it.
 */
package com.lorrenia.quasato.activity.duet

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavarex.lego.e
import com.lorrenia.quasato.R

class DuetHistoryTitleAdapter : e<RecyclerView.ViewHolder, DuetSectionTitle>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createTitleHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: DuetSectionTitle) {
        bindTitle(holder as DuetHistoryTitleViewHolder, model as DuetSectionTitle)
    }

    fun bindTitle(holder: DuetHistoryTitleViewHolder, model: DuetSectionTitle) {
        holder.title.text = model.title
    }

    fun createTitleHolder(parent: ViewGroup): DuetHistoryTitleViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_duet_aggregate_history_title, parent, false)
        return DuetHistoryTitleViewHolder(v)
    }
}
