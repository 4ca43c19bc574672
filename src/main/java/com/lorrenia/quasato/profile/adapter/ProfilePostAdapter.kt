/*
 * Binds profile items to post rows. An item whose type is "header" shows only its count text.
 * Every other item shows a cover, a public or private play icon, a media-type badge, a play
 * summary with an optional grade, and the song title. A pin or match icon is chosen afterwards
 * from which of the song, recording and contest are present. Only row taps are forwarded to the
 * listener, and the handler reads holder.item when it runs, so it sees the item bound last. Holder
 * views are found lazily on first access.
 */
package com.lorrenia.quasato.profile.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.profile.holder.ProfileItem
import com.lorrenia.quasato.util.TextFormatter

class ProfilePostAdapter(listener: ItemClickAdapter.OnItemClickListener) : ItemClickAdapter<Any, RecyclerView.ViewHolder>(listener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup) = createHolder(inflater, parent)

    override fun onBindViewHolder2(holder: RecyclerView.ViewHolder, item: Any) = bindItem(holder as PostHolder, item as ProfileItem)

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): PostHolder {
        return inflater.inflate(R.layout.item_profile_detail_post, parent, false).let {
            PostHolder(it)
        }.also {
            it.itemView.setOnClickListener { view ->
                listener.onItemClick(view, it.item)
            }
        }
    }

    protected fun bindItem(holder: PostHolder, item: ProfileItem) {
        holder.item = item
        // Header and normal rows share one layout, so each branch sets the visibility of all four
        // views; otherwise a recycled holder would keep the other kind's state.
        if (holder.item?.type == "header") {
            holder.layout.visibility = View.GONE
            holder.title.visibility = View.GONE
            holder.summary.visibility = View.GONE
            holder.count.visibility = View.VISIBLE
            holder.count.text = holder.item?.count
        } else {
            holder.layout.visibility = View.VISIBLE
            holder.title.visibility = View.VISIBLE
            holder.summary.visibility = View.VISIBLE
            holder.count.visibility = View.GONE
            // When recording is null, the cover, icons, summary and title keep whatever they were
            // last bound to.
            item.recording?.let {
                // The small cover is preferred; the full cover_image is used only when
                // small_cover_image is null or empty.
                if (it.small_cover_image.isNullOrEmpty()) {
                    GlideApp.with(CommonUtils.getContext())
                            .load(item.recording.cover_image)
                            .placeholder(R.drawable.song_place_holder)
                            .error(R.drawable.song_place_holder)
                            .centerCrop()
                            .into(holder.cover)
                } else {
                    GlideApp.with(CommonUtils.getContext())
                            .load(item.recording.small_cover_image)
                            .placeholder(R.drawable.song_place_holder)
                            .error(R.drawable.song_place_holder)
                            .centerCrop()
                            .into(holder.cover)
                }
                // Public recordings get the play icon and private ones get the private icon.
                if (it.is_public) {
                    holder.play.setImageResource(R.drawable.user_profile_recording_play)
                } else {
                    holder.play.setImageResource(R.drawable.user_profile_recording_private)
                }
                // Collab join and invite types of either media get a collab badge that is always
                // visible. Any other type reuses the video badge and shows it only when
                // item.isVideo() is true.
                when (it.media_type) {
                    "video_collab_join", "video_collab_invite" -> {
                        holder.type.setImageResource(R.drawable.user_profile_recording_type_collab_video)
                        holder.type.visibility = View.VISIBLE
                    }
                    "audio_collab_join", "audio_collab_invite" -> {
                        holder.type.setImageResource(R.drawable.user_profile_recording_type_collab_audio)
                        holder.type.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.type.setImageResource(R.drawable.user_profile_recording_type_vdeo)
                        holder.type.visibility = if (item.isVideo()) View.VISIBLE else View.GONE
                    }
                }

                // The summary starts from the user_profile_recording_play string formatted with
                // the view count. A non-empty grade is then appended as a span in the grade
                // colour, with 11 passed to styleNameSpan.
                val spannableStringBuilder = SpannableStringBuilder(CommonUtils.getContext().getString(R.string.user_profile_recording_play, item.recording.views))

                // 添加歌曲等级
                if (!TextUtils.isEmpty(item.recording.grade)) {
                    val grade = ResourceUtils.getColor2(R.color.main_feed_title_grade_color)
                    spannableStringBuilder.append(TextFormatter.styleNameSpan(item.recording.grade, grade, 11))
                }
                holder.summary.text = spannableStringBuilder
                // A missing song gives an empty title instead of null.
                val title: String = item.song?.run {
                    this.title
                } ?: ""
                holder.title.text = title
            }
        }

        //设置Pin的Icon
        if (item.song != null && item.recording != null && item.contest != null) { //match 竞赛挑战
            holder.mPinIcon.setImageResource(R.drawable.post_record_match_flag)
            holder.mPinIcon.visibility = View.VISIBLE
        } else if (item.song != null && item.recording != null && item.recording.has_pined) { //置顶的icon
            holder.mPinIcon.setImageResource(R.drawable.icon_pin)
            holder.mPinIcon.visibility = View.GONE
        } else {
            holder.mPinIcon.visibility = View.GONE
        }
    }

    class PostHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        internal val title: TextView by lazy { view.findViewById<View>(R.id.txt_title) as TextView }
        internal val count: TextView by lazy { view.findViewById<View>(R.id.count) as TextView }
        internal val summary: TextView by lazy { view.findViewById<View>(R.id.txt_summary) as TextView }
        internal val play: ImageView by lazy { view.findViewById<View>(R.id.img_play) as ImageView }
        internal val type: ImageView by lazy { view.findViewById<View>(R.id.img_type) as ImageView }
        internal val layout: EnhancedRelativeLayout by lazy { view.findViewById<View>(R.id.cover_layout) as EnhancedRelativeLayout }
        var item: ProfileItem? = null
        /**
         * Unlike the lazy lookups above, this view is bound through the framework's bindView
         * extension.
         */
        val mPinIcon: ImageView by bindView(R.id.img_pin)
    }

    companion object
}
