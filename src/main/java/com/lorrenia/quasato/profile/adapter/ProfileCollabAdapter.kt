/*
 * Turns profile collab recording summaries into list rows. inflateHolder builds each row and wires
 * its clicks. bindItem then fills the row with a cover image, a performer count, a video marker,
 * an action label and a tagged title. The holder's item field carries the bound summary from
 * binding to click time. Items must be ProfileRecordingSummary, since both overridden hooks cast
 * without checks.
 */
package com.lorrenia.quasato.profile.adapter

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.profile.holder.ProfileRecordingSummary
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.TagTextHelper
import com.lorrenia.quasato.util.TextFormatter

class ProfileCollabAdapter(listener: ItemClickAdapter.OnItemClickListener) : ItemClickAdapter<Any, RecyclerView.ViewHolder>(listener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateHolder(inflater, parent)
    }

    /**
     * Both casts are unchecked, so an item or holder of another type throws ClassCastException
     * here.
     */
    override fun onBindViewHolder2(viewHolder: RecyclerView.ViewHolder, item: Any) {
        bindItem(viewHolder as CollabViewHolder, item as ProfileRecordingSummary)
    }

    protected fun inflateHolder(inflater: LayoutInflater, parent: ViewGroup): CollabViewHolder {
        return CollabViewHolder(
            inflater.inflate(R.layout.item_profile_detail_collab, parent, false))
            .apply {
                // The lambda reads the holder's item when the click happens, not when the row is
                // inflated. A click therefore reports the summary from the latest bind, and null
                // if the row was never bound.
                itemView.setOnClickListener { view -> listener.onItemClick(view, item) }
                action.setOnClickListener { view -> listener.onItemClick(view, item) }
            }
    }

    protected fun bindItem(holder: CollabViewHolder, charProto: ProfileRecordingSummary) {
        holder.item = charProto

        val userParty = charProto.recording
        if (userParty != null) {
            // cover
            if (TextUtils.isEmpty(userParty.small_cover_image)) {
                // When small_cover_image is null or empty, the full cover_image is loaded instead.
                // Both branches use the same placeholder, error image and crop.
                GlideSdk.getRequestManager(CommonUtils.getContext())
                    .load(userParty.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .centerCrop().into(holder.cover)
            } else {
                GlideSdk.getRequestManager(CommonUtils.getContext())
                    .load(userParty.small_cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .centerCrop().into(holder.cover)
            }

            // summary
            val numPerformers = userParty.joins?.toIntOrNull() ?: 0
            // joins is text: "12" shows 12, while null or non-numeric text such as "abc" shows 0.
            holder.summary.text = CommonUtils.getContext().getString(R.string.user_profile_collab_num_join, numPerformers)
            // Passing 0 as the start drawable removes it, so a reused row drops the video icon
            // when the new item is not a video.
            holder.summary.setCompoundDrawablesRelativeWithIntrinsicBounds(if (charProto.isVideo()) R.drawable.icon_isvideo else 0, 0, 0, 0)

            // action
            if (ChatManager.canShareToChat() && UserManager.instance.isCurrentUser(userParty.user_id)) {
                // The invite label needs both chat sharing to be available and the recording's
                // user_id to be the current user; any other case shows the join label.
                holder.action.text = ResourceUtils.getString(R.string.chatlib_invite)
            } else {
                holder.action.text = ResourceUtils.getString(R.string.join)
            }
        }

        val song = charProto.song
        if (song != null) {

            // The title comes first and the grade span, when present, is appended after it.
            val spannableStringBuilder = SpannableStringBuilder(song.title)

            // The grade is appended only when the item has a recording.
            if (userParty != null && !TextUtils.isEmpty(userParty.grade)) {
                val color = ResourceUtils.getColor(R.color.collab_feed_title_grade_color)
                val gradeSpan = TextFormatter.styleNameSpan(userParty.grade, color, Gravity.CENTER)
                spannableStringBuilder.append(gradeSpan)
            }
            holder.title.setText(spannableStringBuilder)

            // Tags are applied after the text is set, using the song's showScore flag and its
            // audio-correction support.
            TagTextHelper.applyTags(holder.title, false, 0, false,
                    charProto.song.showScore, song.isSupoortCorrectAudio())
        }

    }


    class CollabViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is looked up once, on first access, and reused on later binds.
         */
        internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        internal val title: MultiTagTextView by lazy { view.findViewById<View>(R.id.txt_title) as MultiTagTextView }
        internal val summary: TextView by lazy { view.findViewById<View>(R.id.txt_summary) as TextView }
        internal val action: TextView by lazy { view.findViewById<View>(R.id.btn_action) as TextView }

        /**
         * Reading title here resolves its lazy lookup while the holder is being built, so
         * R.id.txt_title must exist in the inflated layout.
         */
        init {
            title.setTextSize(14f)
            title.setTypeFace(Typeface.DEFAULT_BOLD)
            title.setTextColor(ResourceUtils.getColor(R.color.st_light_black))
        }

        /**
         * bindItem writes this field and the click listeners from inflateHolder read it.
         */
        var item: ProfileRecordingSummary? = null
    }

}
