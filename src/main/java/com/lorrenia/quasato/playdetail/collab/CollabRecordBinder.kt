/*
 * Binds a recording row: a rounded cover loaded with Glide, the song title, the stage name, a
 * video marker and a detail line. The bind method stores the model on the holder. The click
 * listener, set up when the holder is created, reads that stored model, so a recycled holder
 * reports the recording it currently shows to onRecordingClick.
 */
package com.lorrenia.quasato.playdetail.collab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings

class CollabRecordBinder(val interaction: Interaction) : e<CollabRecordBinder.CollabRecordHolder, CollabRecordBinder.Model>() {

    override fun f(parent: ViewGroup): CollabRecordHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_playdetail_collab_record, parent, false)
        return CollabRecordHolder(view).apply {
            itemView.setOnClickListener {
                // Reads model at click time, so bind must have assigned it before the row is
                // clicked.
                interaction.onRecordingClick(this.model.post)
            }
        }
    }

    override fun f(holder: CollabRecordHolder, model: Model) {
        holder.model = model
        // The same placeholder is used while loading and when a load fails. Corners are rounded by
        // 3 dp converted to pixels.
        GlideSdk.with(holder.cover)
            .load(model.post.recording.cover_image)
            .placeholder(R.drawable.trend_song_cover_place_holder)
            .error(R.drawable.trend_song_cover_place_holder)
            .transform(RoundedCorners(DimenUtils.dpToPx(3f)))
            .into(holder.cover)
        holder.title.text = model.post.songName
        holder.author.text = model.post.user.stageName
        if (model.post.isVideo) {
            holder.ivPlayVideoType.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the marker's layout space for posts that are not videos.
            holder.ivPlayVideoType.visibility = View.INVISIBLE
        }
        // A non-null, non-empty recommend_reason is shown as it is. A null or "" reason falls back
        // to the formatted play count from views.
        model.post.recording.recommend_reason?.takeIf { it.isNotEmpty() }?.let {
            holder.detail.text = model.post.recording.recommend_reason
        } ?: kotlin.run {
            holder.detail.text = ResourceUtils.getFormattedString(R.string.user_profile_recording_play, model.post.recording.views)
        }
    }

    data class Model(val id: String, val post: Recordings, var play: Boolean)

    class CollabRecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * lateinit: each bind call sets it and the click listener reads it.
         */
        lateinit var model: Model
        val cover: ImageView by ViewFinder.findView(this, R.id.img_cover)
        val ivPlayVideoType: ImageView by ViewFinder.findView(this, R.id.iv_play_video_type)
        val title: TextView by ViewFinder.findView(this, R.id.txt_title)
        val author: TextView by ViewFinder.findView(this, R.id.txt_author)
        val detail: TextView by ViewFinder.findView(this, R.id.txt_detail)
    }

    interface Interaction {
        fun onRecordingClick(recordings: Recordings)
    }
}
