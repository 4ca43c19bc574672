/*
 * Binds a music tweet card as a recording card. It reuses the parent holder's binding, then hides
 * several parent views, shows an optional reason banner and a non-audio marker, and replaces the
 * parent's like rendering. bind calls super.bind first, so the visibility changes below are
 * applied after the parent's.
 */
package com.lorrenia.quasato.sing.card

import android.view.View
import android.widget.TextView
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.holder.TrendTweetMusicViewHolder2
import com.lorrenia.quasato.utils.MediaTypeUtils
import com.lorrenia.framework.utils.extensions.NumberFormatter
import com.lorrenia.framework.utils.extensions.bindView

class TrendRecordingTweetViewHolder(itemView: View) : TrendTweetMusicViewHolder2(itemView) {

    private val rlReason: View by bindView(R.id.fl_reason)
    private val tlReason: TextView by bindView(R.id.tv_reason)
    private val ivAudio: View by bindView(R.id.iv_audio)

    override fun bind(model: TrendTweetMusicViewModel) {
        super.bind(model)

        mLytCoverInner.tag = AspectFrameLayout::class.java
        txtUserName.visibility = View.GONE
        ivRecordingPlay.visibility = View.GONE
        ivVideoLabel.visibility = View.GONE
        ivCloseForYou.visibility = View.GONE

        // A null or empty reason hides the whole reason container; otherwise its text is set and
        // the container is shown.
        if (model.tweetBean?.rReason.isNullOrEmpty()) {
            rlReason.visibility = View.GONE
        } else {
            tlReason.text = model.tweetBean?.rReason
            rlReason.visibility = View.VISIBLE
        }

        // ivAudio changes only when both the recording and its media_type are present; otherwise
        // it keeps whatever visibility it had before.
        val recording = model.getTheMusic()?.recording
        if (recording != null) {
            val mediaType = recording.media_type
            if (mediaType != null) {
                // The marker is shown for any media type that MediaTypeUtils does not judge
                // audio-only.
                ivAudio.visibility = if (!MediaTypeUtils.isAudioOnlyMediaType(mediaType)) View.VISIBLE else View.GONE
            }

        }
    }

    /**
     * Ignores bean and holder. The heart is red only when isLiked is true, with null counting as
     * false, and a null likeNum shows an empty string.
     */
    override fun bindLikes(model: TrendTweetMusicViewModel, bean: RecordingBean?, holder: TrendTweetMusicViewHolder2) {
        txtLikeNum.visibility = View.VISIBLE

        if (model.isLiked ?: false) {
            heartView.setImageResource(R.drawable.icon_trend_like_small_red)
        } else {
            heartView.setImageResource(R.drawable.icon_trend_like_small_white)
        }

        txtLikeNum.text = model.likeNum?.run {
            NumberFormatter.formatNumber(this)
        } ?: ""
    }

}
