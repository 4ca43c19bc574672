/*
 * Keeps references, found by id through bindView, to the views of one song card: its cover and
 * text details, the uploader, a like counter and a two-form rank badge.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class BillboardSongHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivImg: ImageView by bindView(R.id.iv_img)
    val ivPlay: ImageView by bindView(R.id.iv_play)
    val tvTitle: TextView by bindView(R.id.tv_title)
    val ivAvatar: ImageView by bindView(R.id.iv_avatar)
    /**
     * Image or text rank badge, as in BillboardAreaHolder.
     */
    val ivNO: ImageView by bindView(R.id.trend_hot_iv_no)
    val tvNO: TextView by bindView(R.id.trend_hot_tv_no)
    val txtUserName: TextView by bindView(R.id.txt_user_name)
    val heartView: ImageView by bindView(R.id.heart_view)
    val txtLikeNum: TextView by bindView(R.id.tv_like_num)
}
