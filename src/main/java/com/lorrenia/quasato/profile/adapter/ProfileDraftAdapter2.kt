/*
 * Shows saved tweet drafts as RecyclerView rows. The base adapter sends view creation to
 * createHolder and binding to bindItem, and each item is cast to TweetDraft there. Click handlers
 * are attached once per holder and read holder.item only when the click happens, so they always
 * act on the draft bound most recently. A tap on the row or on the send button goes to the primary
 * listener. A long press goes to the optional secondary listener.
 */
package com.lorrenia.quasato.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.tweet.dao.TweetDraft
import java.text.SimpleDateFormat
import java.util.Locale

class ProfileDraftAdapter2(
        mItemClickListener: ItemClickAdapter.OnItemClickListener,
        itemChildClickListener: ItemClickAdapter.OnItemChildClickListener?) : ItemClickAdapter<Any, RecyclerView.ViewHolder>(mItemClickListener, itemChildClickListener) {

    /**
     * One formatter is shared by every row of this adapter; SimpleDateFormat is not thread-safe,
     * so it should only be used from the binding thread.
     */
    private val dateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault())

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup) = createHolder(inflater, parent)

    override fun onBindViewHolder2(holder: RecyclerView.ViewHolder, item: Any) = bindItem(holder as DraftHolder, item as TweetDraft)

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): DraftHolder {
        return inflater.inflate(R.layout.item_profile_tweet_draft, parent, false).let {
            DraftHolder(it)
        }.also { holder ->
            holder.itemView.setOnClickListener { view ->
                listener.onItemClick(view, holder.item)
            }
            holder.itemView.setOnLongClickListener { view ->
                secondaryListener?.onItemChildClick(view, holder.item)
                // Returning true consumes the long press, so the row's normal click listener does
                // not also fire.
                true
            }
            holder.tvSend.setOnClickListener { view ->
                listener.onItemClick(view, holder.item)
            }
        }
    }

    protected fun bindItem(holder: DraftHolder, item: TweetDraft) {
        holder.item = item
        // Everything below depends on the payload; with a null payload only holder.item is
        // updated.
        item.payload?.run {
            holder.tvDate.text = dateFormat.format(item.timestamp)
            HashTagHelper.displayTagText(HashTagHelper.markupTopics(text), holder.tvContent)

            holder.tvSend.setText(R.string.send)
            // Visibility is set on both branches because holders are recycled, and a hidden cover
            // from an earlier draft must be shown again.
            if (thumbnailUrl == null) {
                holder.imgCover.visibility = View.GONE
            } else {
                holder.imgCover.visibility = View.VISIBLE
                with(holder.itemView) {
                    GlideApp.with(context)
                            .load(thumbnailUrl)
                            .centerCrop()
                            .apply(com.bumptech.glide.request.RequestOptions().frame(0L))
                            .placeholder(R.drawable.song_place_holder)
                            .error(R.drawable.song_place_holder)
                            .into(holder.imgCover)
                }
            }
        }
    }

    class DraftHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgCover: ImageView by lazy { view.findViewById<View>(R.id.img_cover) as ImageView }
        val tvContent: TextView by lazy { view.findViewById<View>(R.id.tv_content) as TextView }
        val tvDate: TextView by lazy { view.findViewById<View>(R.id.tv_date) as TextView }
        /**
         * The send button is looked up under the id tv_retry; each lazy lookup runs findViewById
         * once and then reuses the cached view.
         */
        val tvSend: TextView by lazy { view.findViewById<View>(R.id.tv_retry) as TextView }
        var item: TweetDraft? = null
    }
}
