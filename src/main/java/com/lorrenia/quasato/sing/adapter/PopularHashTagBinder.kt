/*
 * Fills a holder's lytLabels container with one inflated hashtag view for each tag in the model's
 * labels, in list order. Each view gets a gradient background and a 7dp start margin. bindHashTags
 * is the public entry point and only delegates to addTags.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.adapter2.EntranceViewHolder as HashTagHolder
import com.lorrenia.quasato.trend.adapter2.PopularEntryModel as HashTagModel

object PopularHashTagBinder {

    fun bindHashTags(holder: HashTagHolder, model: HashTagModel) {
        addTags(holder, model)
    }

    private fun addTags(holder: HashTagHolder, model: HashTagModel) {
        // A null tag list clears and hides the container, so no tags of a recycled card remain.
        model.labels?.let {
            holder.lytLabels.visibility = View.VISIBLE
            // Clears tags from a previous bind so that they do not pile up on a reused holder.
            if (holder.lytLabels.childCount > 0) {
                holder.lytLabels.removeAllViews()
            }
            // A single WRAP_CONTENT-by-WRAP_CONTENT params object is passed to every tag view
            // added in this call.
            val layoutParams = LinearLayout.LayoutParams(-2, -2)
            // For tags ["pop", "", "rock"], only pop is shown, because the return inside this
            // inline forEach leaves addTags itself.
            model.labels?.forEach {
                // an empty tag stops adding the remaining tags
                if (it.isEmpty()) return
                val view = LayoutInflater.from(holder.lytLabels.context).inflate(R.layout.item_popular_hash_tag, holder.lytLabels, false)
                (view.findViewById(R.id.txt_hashtag) as TextView).text = ResourceUtils.wrapIfRtlStart(it)
                view.background = ResourceUtils.getDrawable2(R.drawable.bg_hash_tag_popular_gradient_two)
                layoutParams.marginStart = ResourceUtils.dpToPx(7f)
                holder.lytLabels.addView(view, layoutParams)
            }
        } ?: run {
            holder.lytLabels.removeAllViews()
            holder.lytLabels.visibility = View.GONE
        }
    }

}
