/*
 * Fills the tag row of an entrance card with one inflated hashtag view per label. If the model has
 * no label list, the row is cleared and hidden.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

fun renderTags(holder: EntranceViewHolder, model: PopularEntryModel) {
    addTagViews(holder, model)
}

private fun addTagViews(holder: EntranceViewHolder, model: PopularEntryModel) {
    // Any non-null list, even an empty one, makes the row visible. A null list takes the run
    // branch below.
    model.labels?.let {
        holder.lytLabels.visibility = View.VISIBLE
        // Holders are recycled, so tags from an earlier binding must be removed before new ones
        // are added.
        if (holder.lytLabels.childCount > 0) {
            holder.lytLabels.removeAllViews()
        }
        // A single LayoutParams instance is shared by every tag view. The start margin is set
        // again in each pass to the same 7 dp value.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        loop@ for (label in it) {
            // The first empty label ends the loop. For example, ["a", "", "b"] shows only "a".
            if (label.isEmpty()) {
                break@loop
            }
            val labelView = LayoutInflater.from(holder.lytLabels.context).inflate(
                R.layout.item_popular_hash_tag,
                holder.lytLabels,
                false
            )
            labelView.findViewById<TextView>(R.id.txt_hashtag).text =
                ResourceUtils.wrapIfRtlStart(label)
            labelView.background =
                ResourceUtils.getDrawable2(R.drawable.bg_hash_tag_popular_gradient_two)
            params.marginStart =
                ResourceUtils.dpToPx(7f)
            holder.lytLabels.addView(labelView, params)
        }
    } ?: run {
        holder.lytLabels.removeAllViews()
        holder.lytLabels.visibility = View.GONE
    }
}
