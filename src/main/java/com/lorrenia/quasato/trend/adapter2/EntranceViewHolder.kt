/*
 * Holds the views of one topic entrance card and the handle of its pending exposure task. The view
 * properties have no backing fields, so each read runs findViewById again. The init block sizes
 * the card from the screen width and hides the tag row until renderTags fills it.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R
import io.reactivex.disposables.Disposable

class EntranceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        // The height is first set to width * 226 / 163 and then halved. For example, with a 1080
        // px screen and dpToPxInt(30) giving 90, the width is 990, the height becomes 1372 and
        // then 686.
        flCard.apply {
            val width = ScreenUtils.getScreenWidth() - ResourceUtils.dpToPxInt(15 * 2)
            layoutParams.height = width * 226 / 163
        }.layoutParams.height = flCard.layoutParams.height / 2
        lytLabels.visibility = View.GONE
    }

    val shadow: View
        get() = itemView.findViewById(R.id.shadow)
    val flCard: View
        get() = itemView.findViewById(R.id.fl_card)
    val iv_bg: ImageView
        get() = itemView.findViewById(R.id.iv_bg)
    val tvViews: TextView
        get() = itemView.findViewById(R.id.tv_views)
    val tv_topic: TextView
        get() = itemView.findViewById(R.id.tv_topic)
    val lytLabels: LinearLayout
        get() = itemView.findViewById(R.id.lyt_hash_tags)

    /**
     * Set by PublishEntranceBinder when it schedules a delayed exposure, and cleared by its
     * cancelPendingExposure.
     */
    var disposable: Disposable? = null
}
