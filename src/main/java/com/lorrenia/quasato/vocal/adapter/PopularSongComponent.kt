/*
 * Renders a popular-song row. The f overrides cast the holder to SongViewHolder and the item to
 * Model, so this component must receive only its own holders and Model items. A bind loads the
 * cover, sets the name, intro and uploader line, and routes the sing-button and row clicks to the
 * SongClickListener with the song id.
 */
package com.lorrenia.quasato.vocal.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

/** 热门歌曲Item */
class PopularSongComponent : e<RecyclerView.ViewHolder, Any>() {

    private var listener: SongClickListener? = null
    private var activity: Activity? = null

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: Any) {
        bindSongItem(holder as SongViewHolder, item as Model)
    }

    /**
     * The view is inflated with attachToRoot set to false, so that RecyclerView attaches the view
     * itself.
     */
    fun inflateViewHolder(viewGroup: ViewGroup): SongViewHolder {
        return SongViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_vocal_popular_song, viewGroup, false)
        )
    }

    fun bindSongItem(viewHolder: SongViewHolder, model: Model) {
        // When activity is null, the item view's context is used for the image request.
        val mActivity = activity ?: viewHolder.itemView.context
        // The cover is circle-cropped, with the placeholder shown until it loads and no transition
        // animation.
        GlideSdk.getRequestManager(mActivity)
            .load(model.songCover)
            .placeholder(R.drawable.song_place_holder)
            .circleCrop().dontAnimate()
            .into(viewHolder.ivSongCover)

        viewHolder.tvSongName.text = model.songName
        viewHolder.tvSongIntro.text = model.songIntro

        // A null or empty uploader shows the app name with the official icon, and any other value
        // shows itself with the uploader icon. Both branches set the drawable, because a recycled
        // view keeps whatever it showed last.
        if (!TextUtils.isEmpty(model.songUpdater)) {
            viewHolder.tvSongUpdater.text = model.songUpdater
            viewHolder.tvSongUpdater.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0)
        } else {
            viewHolder.tvSongUpdater.setText(R.string.app_name)
            viewHolder.tvSongUpdater.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0)
        }

        // Listeners are set again on every bind so that they capture the current model's id. While
        // listener is null, clicks do nothing.
        viewHolder.btnSing.setOnClickListener {
            listener?.onSingClick(model.id)
        }

        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(model.id, model.songName)
        }

    }

    interface SongClickListener {
        fun onSingClick(id: String?)
        fun onItemClick(id: String?, name: String?)
    }

    class SongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivSongCover: ImageView by ViewFinder.bindView<ImageView>(this, R.id.iv_song_cover)
        val tvSongName: TextView by ViewFinder.bindView<TextView>(this, R.id.tv_song_name)
        val tvSongIntro: TextView by ViewFinder.bindView<TextView>(this, R.id.tv_song_intro)
        val tvSongUpdater: TextView by ViewFinder.bindView<TextView>(this, R.id.tv_song_updater)
        val btnSing: TextView by ViewFinder.bindView<TextView>(this, R.id.btn_sing)
    }

    /**
     * Only id has a public setter; the other fields have private setters, so Kotlin callers can
     * only read them.
     */
    class Model {
        @JvmField
        var id: String? = null
        var songCover: String? = null
            private set
        var songName: String? = null
            private set
        var songIntro: String? = null
            private set
        var songUpdater: String? = null
            private set

        /**
         * Two models are equal only when all five fields match, and hashCode combines the same
         * fields in the same order.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                other is Model && id == other.id && songCover == other.songCover && songName == other.songName && songIntro == other.songIntro && songUpdater == other.songUpdater
            }
        }

        override fun hashCode(): Int {
            // A null field hashes to 0. For example, if every field is null, each step gives 31 ×
            // 0 + 0, so the result is 0.
            var result = id.hashCode()
            result = 31 * result + songCover.hashCode()
            result = 31 * result + songName.hashCode()
            result = 31 * result + songIntro.hashCode()
            result = 31 * result + songUpdater.hashCode()
            return result
        }

        override fun toString(): String = "Model(id=$id, songCover=$songCover, songName=$songName, songIntro=$songIntro, songUpdater=$songUpdater)"
    }
}
