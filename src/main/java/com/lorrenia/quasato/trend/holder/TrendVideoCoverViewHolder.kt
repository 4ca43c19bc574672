/*
 * Shows a video tweet's cover inside a card. bind runs the parent's binding and then calls
 * bindCover, which sets the card to a fixed share of the screen width and derives its height from
 * the recording's aspect ratio. The cover image is then loaded, but only while the context's
 * activity is still alive.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.GenericTransitionOptions
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel

/**
 * 带有封面图的视频视图holder
 */
class TrendVideoCoverViewHolder(itemView: View, hideAuthorActions: Boolean, source:String?) : TrendMusicViewHolder(itemView, hideAuthorActions,source) {

    val cvCover: CardView by bindView(R.id.cv_cover)
    val ivRecordingCover: ImageView by bindView(R.id.iv_cover_video)
    override fun bind(model: TrendTweetMusicViewModel) {
        super.bind(model)
        val recording = model.tweetBean?.recoding?.recording
        bindCover(this,recording)
    }
    fun bindCover(holder: TrendVideoCoverViewHolder, recording: RecordingBean?){
        //设置封面,固定宽度,高度依据宽高比变化,最大为宽度的7/5
        val itemWidth = ScreenUtils.getScreenWidth()*13f/24
        holder.cvCover.layoutParams.width = itemWidth.toInt()
        val width = (recording?.recordingWidth?:0).toFloat()
        val height = (recording?.recordingHeight?:0).toFloat()
        // The real ratio is used only when both sizes are positive and the video is wider than
        // 5:7; a 1920 by 1080 video gives 585 * 1080 / 1920 = 329 px, while a 1080 by 1920 one
        // (ratio 0.5625) and a missing size both give 585 / 5 * 7 = 819 px, so the height never
        // exceeds 7/5 of the width.
        val itemHeight = if (width>0f&&height>0f&&width/height>5f/7){
            itemWidth*height/width
        }else{
            itemWidth/5*(7)
        }
        holder.cvCover.layoutParams.height = itemHeight.toInt()

        val coverImage = recording?.cover_image
        val context = ivRecordingCover.context
        // No load is started for a context whose activity is no longer alive, and any exception
        // thrown by the load is caught and printed, so the bind still completes.
        if (ActivityUtils.isActivityAlive(context)) {
            try {
                GlideSdk.with(context)
                    .load(coverImage)
                    .error(R.drawable.drawable_video_hold)
                    .placeholder(R.drawable.drawable_video_hold)
                    .transition(GenericTransitionOptions.with(R.anim.feed_fade_in))
                    .into(ivRecordingCover)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
