/*
 * Holds the views of one hashtag summary card, each looked up by id through a bindView delegate.
 * The holder covers the title, label and count texts, the thumbnail row, and three slot
 * containers, each paired with its image view.
 */
package com.lorrenia.quasato.hastagvideo.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class HashtagSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val hashtagTvName by bindView<TextView>(R.id.hashtag_tv_name)
    val hashtagTvTag by bindView<TextView>(R.id.hashtag_tv_tag)
    val hashtagTvNum by bindView<TextView>(R.id.hashtag_tv_num)
    val hashtagLlPics by bindView<View>(R.id.hashtag_ll_pics)
    /**
     * The binder hides, tags and toggles clickability on each Cv container, while the matching Iv
     * view inside it receives the image.
     */
    val hashtagCvPic1 by bindView<View>(R.id.hashtag_cv_pic1)
    val hashtagIvPic1 by bindView<ImageView>(R.id.hashtag_iv_pic1)
    val hashtagCvPic2 by bindView<View>(R.id.hashtag_cv_pic2)
    val hashtagIvPic2 by bindView<ImageView>(R.id.hashtag_iv_pic2)
    val hashtagCvPic3 by bindView<View>(R.id.hashtag_cv_pic3)
    val hashtagIvPic3 by bindView<ImageView>(R.id.hashtag_iv_pic3)
}
