/*
 * Shows draft recordings as RecyclerView rows. Each row has a cover loaded through GlideSdk, the
 * song name with an optional styled grade, a video marker, the file size and the recording time.
 * It also shows either a ring progress bar or an action button. Click listeners are set once per
 * holder and read the holder's current item when clicked, so every bind must store its item on the
 * holder first. A partial rebind whose last payload equals "" refreshes only the progress, action
 * and spacer views.
 */
package com.lorrenia.quasato.profile.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.RingProgressBar

/**
 * 我的草稿 对应item binder
 */
class DraftItemBinder(mItemClickListener: OnItemClickListener) :
    ItemClickAdapter<MyRecordings, DraftItemBinder.DraftItemViewHolder>(mItemClickListener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): DraftItemViewHolder {
        val view = inflater.inflate(R.layout.item_profile_detail_draft, parent, false)
        return DraftItemViewHolder(view).also {
            // The item is read when the click happens, not when the listener is set, so a recycled
            // holder reports its latest item. It is null if a click comes before the first bind.
            it.itemView.setOnClickListener { v ->
                listener.onItemClick(v, it.item)
            }
            it.action.setOnClickListener { v ->
                listener.onItemClick(v, it.item)
            }
        }
    }

    override fun onBindViewHolder2(holder: DraftItemViewHolder, item: MyRecordings) {
        // This must be set before anything else, because both click listeners read it.
        holder.item = item
        GlideSdk.getRequestManager(CommonUtils.getContext()).load(item.coverPath).placeholder(R.drawable.song_place_holder)
            .error(R.drawable.song_place_holder).centerCrop()
            .into(holder.cover)
        // A null song name becomes an empty title, so the row may show only the grade suffix.
        val songname = item.songName?.trim() ?: ""
        val builder = SpannableStringBuilder(songname)
        // The grade is appended after the name in the grade color at size 17, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(item.grade)) {
            val grace = ResourceUtils.getColor2(R.color.me_feed_title_grade_color)
            builder.append(TextFormatter.styleNameSpan(item.grade, grace, 17))
        }
        holder.title.text = builder
        if (item.isVideo) {
            holder.type.visibility = View.VISIBLE
            holder.type.setImageResource(R.drawable.icon_isvideo)
        } else {
            holder.type.visibility = View.GONE
        }
        // A null recordingFileSize makes the !! throw. The catch then hides the size view instead
        // of showing stale text from a recycled row. Any formatting exception has the same effect.
        try {
            holder.filesize.text = TextFormatter.formatFileSize(item.recordingFileSize!!.toDouble())
            holder.filesize.visibility = View.VISIBLE
        } catch (e: Exception) {
            holder.filesize.visibility = View.GONE
        }

        updateProgressState(holder, item)
        holder.timestamp.text = DateFormatUtils.formatDate(item.recordingTime, "yyyy-MM-dd HH:mm")
    }

    /**
     * Only the last payload is checked. A match refreshes the progress state alone, and every
     * other case goes to the superclass path.
     */
    override fun bindWithPayloads(holder: DraftItemViewHolder, item: MyRecordings, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.bindWithPayloads(holder, item, payloads)
        } else if (payloads.last() == "") {
            updateProgressState(holder, item)
        } else {
            super.bindWithPayloads(holder, item, payloads)

        }
    }

    /**
     * This is also called on full binds, so a row leaving the composing state gets its action
     * button back.
     */
    private fun updateProgressState(holder: DraftItemViewHolder, item: MyRecordings) {
        if (item.enabled) {
            holder.space.visibility = View.VISIBLE
        } else {
            holder.space.visibility = View.GONE
        }

        // While composing, the progress ring replaces the action button, which also hides that
        // click target.
        if (item.isComposing) {

            holder.progress.visibility = View.VISIBLE
            holder.action.visibility = View.GONE
            holder.progress.setProgressAnimated(item.saveDraftProgress, false)
        } else {
            holder.progress.visibility = View.GONE
            holder.action.visibility = View.VISIBLE
        }
    }


    /**
     * Each view is found on first access and then cached for the holder's lifetime.
     */
    class DraftItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: MyRecordings? = null
        internal val cover: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.img_cover)
        }
        internal val title: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_title)
        }
        internal val grade: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_grade)
        }
        internal val type: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.img_type)
        }
        internal val filesize: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_filesize)
        }

        internal val timestamp: TextView by lazy {
            itemView.findViewById<TextView>(R.id.txt_timestamp)
        }
        internal val action: TextView by lazy {
            itemView.findViewById<TextView>(R.id.btn_action)
        }

        internal val marker: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.img_marker)
        }
        internal val space: Space by lazy {
            itemView.findViewById<Space>(R.id.draft_item_space)
        }

        internal val progress: RingProgressBar by lazy {
            itemView.findViewById<RingProgressBar>(R.id.item_profile_detail_draft_progress)
        }
    }

}
