/*
 * Shows a profile's saved drafts in a RecyclerView, each row with a cover image, retry and close
 * buttons, a ring progress bar and a spacer. The base adapter calls the create and bind hooks,
 * which cast each item to ProfileHolder and each holder to DraftViewHolder. A full bind stores the
 * item on the holder and loads the cover, then both full binds and empty-string payload binds go
 * through updateStatus. That method maps the recording's enabled flag, composing flag and save
 * progress onto which views are visible. Click listeners are attached once at creation and send
 * the holder's current item.
 */
package com.lorrenia.quasato.profile.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.profile.holder.ProfileHolder
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.RingProgressBar

class ProfileDraftAdapter(mItemClickListener: ItemClickAdapter.OnItemClickListener) : ItemClickAdapter<Any, RecyclerView.ViewHolder>(mItemClickListener) {

    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(inflater, group)
    }

    override fun onBindViewHolder2(holder: RecyclerView.ViewHolder, item: Any) {
        // These casts throw ClassCastException if the list holds anything other than ProfileHolder
        // items in holders this adapter created.
        bindHolder(holder as DraftViewHolder, item as ProfileHolder)
    }

    override fun bindWithPayloads(holder: RecyclerView.ViewHolder, item: Any, payloads: MutableList<Any>) {
        bindHolderPayloads(holder as DraftViewHolder, item as ProfileHolder, payloads)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): DraftViewHolder {
        return DraftViewHolder(
                inflater.inflate(R.layout.item_profile_detail_compose_draft, parent, false)).apply {
            // The listeners read holder.item when the click happens, so a recycled row always
            // reports the item it was last bound to; all three views send that same item to the
            // listener.
            itemView.setOnClickListener {
                listener.onItemClick(it, item)
            }
            retry.setOnClickListener {
                listener.onItemClick(it, item)
            }
            close.setOnClickListener {
                listener.onItemClick(it, item)
            }
        }
    }

    protected fun bindHolder(holder: DraftViewHolder, item: ProfileHolder) {
        // Storing the item here is what gives the click listeners set up in createHolder their
        // current data.
        holder.item = item
        GlideSdk.getRequestManager(CommonUtils.getContext())
                .load(item.myRecordings.coverPath)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .centerCrop()
                .into(holder.cover)
        SpannableStringBuilder(item.myRecordings.songName?.trim() ?: "").also { builder ->
            if (!TextUtils.isEmpty(item.myRecordings.grade)) {
                val color = ResourceUtils.getColor2(R.color.me_feed_title_grade_color)
                builder.append(TextFormatter.styleNameSpan(item.myRecordings.grade,
                        color, 17))
            }
        }
        updateStatus(holder, item)
    }

    protected fun bindHolderPayloads(holder: DraftViewHolder, item: ProfileHolder, payloads: MutableList<Any>) {
        // With no payloads the base class does the binding; only the first payload is checked when
        // several are queued.
        if (payloads.isEmpty()) {
            super.bindWithPayloads(holder, item, payloads)
        } else {
            // an empty-string payload only refreshes the draft status views
            val payload = payloads.first()
            // Kotlin's == calls equals here, so only a String with no characters matches; any
            // other payload goes to the base class.
            if (payload == "") {
                updateStatus(holder, item)
            } else {
                super.bindWithPayloads(holder, item, payloads)
            }
        }
    }

    private fun updateStatus(holder: DraftViewHolder, item: ProfileHolder) {
        // The spacer is shown for enabled recordings and removed from layout (GONE) otherwise.
        if (item.myRecordings.enabled) {
            holder.space.visibility = View.VISIBLE
        } else {
            holder.space.visibility = View.GONE
        }
        // Three states: not composing and progress below 100 (say 60) shows retry and close;
        // composing (say at 40) shows only the ring at 40; not composing at exactly 100 hides all
        // three.
        if (!item.myRecordings.isComposing && item.myRecordings.saveDraftProgress != 100) {
            holder.retry.visibility = View.VISIBLE
            holder.close.visibility = View.VISIBLE
            holder.progress.visibility = View.GONE
        } else if (item.myRecordings.isComposing) {
            holder.progress.visibility = View.VISIBLE
            holder.retry.visibility = View.GONE
            holder.close.visibility = View.GONE
            // The second argument is passed as false; the value comes straight from
            // saveDraftProgress, which the first branch treats as complete only at exactly 100.
            holder.progress.setProgressAnimated(item.myRecordings.saveDraftProgress, false)
        } else {
            holder.progress.visibility = View.GONE
            holder.retry.visibility = View.GONE
            holder.close.visibility = View.GONE
        }
    }

    /**
     * Each view is found by id on first access and then cached by the lazy delegate, so later
     * binds skip the lookup.
     */
    class DraftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ProfileHolder? = null
        internal val cover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        internal val retry: AppCompatImageView by lazy { view.findViewById<View>(R.id.btn_retry) as AppCompatImageView }
        internal val close: AppCompatImageView by lazy { view.findViewById<View>(R.id.icon_draft_compose_close) as AppCompatImageView }
        internal val progress: RingProgressBar by lazy { view.findViewById<View>(R.id.item_profile_detail_draft_progress) as RingProgressBar }
        internal val space: Space by lazy { view.findViewById<View>(R.id.draft_item_space) as Space }
    }

}
