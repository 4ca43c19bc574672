/*
 * Renders locker song suggestions as list rows. Each row is inflated from locker_item_song and
 * filled with the song's title, summary and an icon loaded through GlideSdk with a placeholder.
 * Taps are passed to an optional SongActionListener. The whole row and the sing button both send
 * the song's actionUrl, differing only in the from value appended to it. The two f overrides just
 * delegate to createViewHolder and bindViewHolder.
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
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockSuggest

class SongAdapter(private val mContext: Context) :
    e<RecyclerView.ViewHolder, SongAdapter.Model>() {

    /**
     * When the listener is null, taps on the row and on the sing button do nothing.
     */
    var listener: SongActionListener? = null

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, data: Model) {
        // The holder must be a SongViewHolder built by createViewHolder; any other holder type
        // throws ClassCastException.
        bindViewHolder(viewHolder as SongViewHolder, data as Model)
    }

    /**
     * Passing false for attachToRoot leaves adding the view to the parent RecyclerView.
     */
    fun createViewHolder(container: ViewGroup): SongViewHolder {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.locker_item_song, container, false)
        return SongViewHolder(view)
    }

    /**
     * A null song leaves both texts null. Click handlers are set again on every bind, so a
     * recycled holder always reports its current model.
     */
    fun bindViewHolder(viewHolder: SongViewHolder, model: Model) {
        viewHolder.tvTitle.text = model.song?.title
        viewHolder.tvSummary.text = model.song?.text
        GlideSdk.getRequestManager(mContext).load(model.song?.icon)
            .placeholder(R.drawable.song_place_holder).into(viewHolder.ivIcon)
        viewHolder.itemView.setOnClickListener {
            // A null song or actionUrl is passed on to the listener as null.
            listener?.onActionClicked(model.song?.actionUrl?.let { it + "&from=locker_song" })
        }
        viewHolder.tvSing.setOnClickListener {
            // The suffix is added with "&", so "play?id=7" becomes
            // "play?id=7&from=locker_song_sing".
            listener?.onActionClicked(model.song?.actionUrl?.let { it + "&from=locker_song_sing" })
        }
    }

    /**
     * The song is nullable, and every field read from it in bindViewHolder goes through a safe
     * call.
     */
    data class Model(
        val song: LockSuggest?
    )

    /**
     * Each child view is obtained through a ViewFinder.find delegate from this holder's itemView,
     * using the listed ids.
     */
    class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by ViewFinder.find(
            this, R.id.iv_icon
        )
        val tvTitle: TextView by ViewFinder.find(
            this, R.id.tv_title
        )
        val tvSummary: TextView by ViewFinder.find(
            this, R.id.tv_summary
        )
        val tvSing: TextView by ViewFinder.find(
            this, R.id.tv_sing
        )
    }

    interface SongActionListener {
        fun onActionClicked(actionUrl: String?)
    }

}
