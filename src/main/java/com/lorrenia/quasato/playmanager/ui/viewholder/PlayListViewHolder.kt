/*
 * Shows one play-list entry. It loads the cover with rounded corners, fills in the song and stage
 * names, and shows a bold colored grade only when one exists. The row is highlighted with a wave
 * bar when its media entity is the exact object PlayDataManager reports as current. The bar runs
 * or stops according to the controller's pause state at bind time, so it changes only when the row
 * is bound again. Each bind also logs a player_list event, and ivMore is public so the adapter can
 * attach its listener and tag.
 */
package com.lorrenia.quasato.playmanager.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel
import com.lorrenia.quasato.util.TextFormatter

class PlayListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Converted from 4 dp once per holder and reused as the corner radius for every cover load.
     */
    private val coverRadius = DimenUtils.dpToPx(4f)

    private val tvCover: ImageView by bindView(R.id.iv_cover)

    private val tvSongName: TextView by bindView(R.id.tv_song_name)

    private val tvUserName: TextView by bindView(R.id.tv_user_name)

    private val tvGrade: TextView by bindView(R.id.tv_grade)

    private val waveBar: MusicWaveBar by bindView(R.id.music_wave_bar)

    val ivMore: ImageView by bindView(R.id.iv_more)

    fun bind(model: PlayListItemViewModel) {
        // 图片
        GlideSdk.with(itemView)
            .load(model.mediaSrcEntity.getCoverImage())
            .placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder)
            .transform(RoundedCorners(coverRadius))
            .dontAnimate()
            .into(tvCover)

        // 标题、作者
        tvSongName.text = model.mediaSrcEntity.getSongName()
        tvUserName.text = model.mediaSrcEntity.getStageName()

        val recordings = model.mediaSrcEntity.recordings
        // The safe calls give null when recordings or recording is missing, and null or empty both
        // hide the grade.
        val gradeText = recordings?.recording?.grade
        // 打分
        if (!gradeText.isNullOrEmpty()) {
            tvGrade.visibility = View.VISIBLE
            val gradeColor = ResourceUtils.getColor2(R.color.main_feed_title_grade_color)
            tvGrade.text = TextFormatter.styleBoldFace(gradeText, gradeColor, 11)
        } else {
            // GONE is set explicitly because a recycled holder may still show the grade of an
            // earlier item.
            tvGrade.visibility = View.GONE
        }

        // 播放中状态
        if (model.mediaSrcEntity === PlayDataManager.getCurrentItem()) {
            tvSongName.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            waveBar.visibility = View.VISIBLE
            val playerController = QuasaToPlayerController.getInstance()
            if (playerController.isPaused) {
                waveBar.stop()
            } else {
                waveBar.start()
            }
        } else {
            // This resets the color and stops the bar, because a recycled holder may carry the
            // highlight of the previously playing row.
            tvSongName.setTextColor(ResourceUtils.getColor2(R.color.sing_item_black_color))
            waveBar.stop()
            waveBar.visibility = View.GONE
        }

        // Runs on every bind, so a row scrolled back into view is logged again.
        reportPlay(model)
    }

    private fun reportPlay(data: PlayListItemViewModel) {
        val param = ArrayMap<String, Any?>()
        param["user_id"] = data.mediaSrcEntity.getUserId()
        val recordings = data.mediaSrcEntity.recordings
        param["sm_id"] = recordings?.recording?.smId
        param["media_type"] = data.mediaSrcEntity.mediaType
        // The model's own index is logged, not the holder's adapter position.
        param["index"] = data.index
        EventLogger.getInstance().log("player_list", "recording", null, param)
    }
}
