/*
 * Renders a shared recording row: the holder is inflated once with a click handler, then each bind
 * fills cover art, play count, performer name and a song title with an optional grade. Subclasses
 * can replace either step through the two open hooks, while the click handler keeps reading
 * whatever item was bound last.
 */
package com.lorrenia.quasato.profile.adapter

import com.lorrenia.glidesdk.GlideSdk

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.profile.holder.ProfileRecordingItem
import com.lorrenia.quasato.util.TextFormatter

open class SharedRecordingAdapter(
    listener: OnItemClickListener
) : ItemClickAdapter<ProfileRecordingItem, SharedRecordingAdapter.SharedRecordingViewHolder>(listener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): SharedRecordingViewHolder {
        return createItemHolder(inflater, parent)
    }

    override fun onBindViewHolder2(holder: SharedRecordingViewHolder, item: ProfileRecordingItem) {
        bindItem(holder, item)
    }

    protected open fun createItemHolder(inflater: LayoutInflater, parent: ViewGroup): SharedRecordingViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_shared, parent, false)
        val holder = SharedRecordingViewHolder(view)
        // holder.recording is read when the click happens, not when the handler is made, so a
        // recycled holder reports the item bound to it most recently.
        holder.itemView.setOnClickListener { v -> listener.onItemClick(v, holder.recording) }
        return holder
    }

    protected open fun bindItem(holder: SharedRecordingViewHolder, item: ProfileRecordingItem) {
        // The item must itself be a Recordings or this cast throws; storing it here is what the
        // click handler above passes on.
        holder.recording = item as Recordings
        val recordings = item.recording
        if (recordings != null) {
            // Prefers the small cover and falls back to cover_image when the small one is null or
            // empty; both branches show the same placeholder while loading and on failure.
            if (recordings.small_cover_image.isNullOrEmpty()) {
                GlideSdk.with(CommonUtils.getContext())
                    .load(recordings.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .centerCrop()
                    .into(holder.cover)
            } else {
                GlideSdk.with(CommonUtils.getContext())
                    .load(recordings.small_cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .centerCrop()
                    .into(holder.cover)
            }
            val allViews = recordings.views
            holder.summary.text = CommonUtils.getContext().getString(R.string.user_profile_recording_play, allViews)
        }

        // User
        item.user?.run { holder.primary.text = stageName }
        // Song
        if (item.song != null) {
            // A missing song title gives an empty base string, so the grade alone may become the
            // whole title.
            val songName = SpannableStringBuilder(item.song?.title ?: "")
            val recording = item.recording
            if (!recording?.grade.isNullOrEmpty()) {
                val color = ResourceUtils.getColor2(R.color.main_feed_title_grade_color)
                // In right-to-left layouts the grade span is inserted before the song name;
                // otherwise it is appended after it.
                if (ResourceUtils.isLayoutRtl()) {
                    songName.insert(0, TextFormatter.styleNameSpan(recording?.grade, color, 17))
                } else {
                    songName.append(TextFormatter.styleNameSpan(recording?.grade, color, 17))
                }
            }

            holder.title.text = songName
        }
    }

    open class SharedRecordingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up on first access and then cached for the life of the holder.
         */
        internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        internal val title: TextView by lazy { view.findViewById<View>(R.id.txt_title) as TextView }
        internal val primary: TextView by lazy { view.findViewById<View>(R.id.txt_primary) as TextView }
        internal val summary: TextView by lazy { view.findViewById<View>(R.id.txt_summary) as TextView }

        var recording: Recordings? = null
    }
}
