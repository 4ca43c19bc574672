/*
 * Renders one card that pairs a header title with a single LockSuggest song and reports clicks
 * through ActionListener. f(container) inflates the row layout and wraps it in a ViewHolder.
 * f(viewHolder, model) fills the texts and icon, logs a song_show event and installs the click
 * handlers. The song and sing handlers append a from marker to the song's actionUrl before handing
 * it to the listener.
 */
package com.lorrenia.quasato.locker.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.extensions.binding
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockSuggest

class SongHeadComponent(private val mContext: Context, private val pageName: String, private val sourceName: String) : e<SongHeadComponent.ViewHolder, SongHeadComponent.Model>() {

    var listener: ActionListener? = null

    interface ActionListener {
        fun onUrlClick(url: String?)
        fun onMoreClick(url: String?)
    }

    /**
     * Both fields may be null; a null song leaves the title and summary empty and makes every
     * click callback receive null.
     */
    data class Model(val headTitle: String?, val song: LockSuggest?)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeadTitle: TextView by binding(R.id.tv_head_title)
        val tvHeadMore: TextView by binding(R.id.tv_head_more)
        val ivIcon: ImageView by binding(R.id.iv_icon)
        val tvTitle: TextView by binding(R.id.tv_title)
        val tvSummary: TextView by binding(R.id.tv_summary)
        val tvSing: TextView by binding(R.id.tv_sing)
    }

    override fun f(container: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(container.context).inflate(R.layout.locker_item_song_width_head, container, false)
        return ViewHolder(view)
    }

    override fun f(viewHolder: ViewHolder, model: Model) {
        viewHolder.tvHeadTitle.text = model.headTitle
        viewHolder.tvTitle.text = model.song?.title
        viewHolder.tvSummary.text = model.song?.text
        GlideSdk.getRequestManager(mContext)
            .load(model.song?.icon)
            .placeholder(R.drawable.song_place_holder)
            .into(viewHolder.ivIcon)

        // This runs on every bind, so a row scrolled back into view is logged again.
        EventLogger.getInstance().logEvent(pageName, "song_show", sourceName,
            CollectionUtils2.newMapOf(
                "song_id", model.song?.title,
                "show_song_position", viewHolder.adapterPosition
            )
        )

        // The handlers are replaced on each bind, so a recycled holder never keeps the click
        // target of its previous model.
        viewHolder.itemView.setOnClickListener {
            // When the song or its actionUrl is null, the listener receives null.
            listener?.onUrlClick(model.song?.actionUrl?.let { it + "&from=locker_song" })
        }
        viewHolder.tvSing.setOnClickListener {
            listener?.onUrlClick(model.song?.actionUrl?.let { it + "&from=locker_song_sing" })
        }
        viewHolder.tvHeadMore.setOnClickListener {
            // The more URL is passed on without any from suffix.
            listener?.onMoreClick(model.song?.actionMoreUrl)
        }
    }
}
