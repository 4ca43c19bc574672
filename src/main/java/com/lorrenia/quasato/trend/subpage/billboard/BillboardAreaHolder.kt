/*
 * Keeps references to the views of one billboard grid card, each found by id through the bindView
 * delegate, for a binder to fill.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class BillboardAreaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivImg: ImageView by bindView(R.id.iv_img)
    val tvTitle: TextView by bindView(R.id.tv_title)
    val tvScore: TextView by bindView(R.id.tv_score)
    val tvName: TextView by bindView(R.id.tv_name)
    val tvPlayTimes: TextView by bindView(R.id.tv_play_times)
    /**
     * Rank badge pair: an image for the top ranks, text for the rest.
     */
    val ivNO: ImageView by bindView(R.id.trend_hot_iv_no)
    val tvNO: TextView by bindView(R.id.trend_hot_tv_no)
}
