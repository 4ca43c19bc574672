/*
 * Renders locker suggestion rows that each carry a section header. Each row is inflated from
 * locker_item_suggest and shows the header title and a "more" link, plus the suggestion's title,
 * summary and a GlideSdk-loaded icon. Taps go to an optional SuggestActionListener. A row tap
 * sends actionUrl and a tap on the "more" link sends actionMoreUrl. Unlike SongAdapter, both URLs
 * are passed on unchanged, with no from suffix. The two f overrides delegate to createViewHolder
 * and bindViewHolder.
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

class SuggestAdapter(private val mContext: Context) : e<RecyclerView.ViewHolder, SuggestAdapter.Model>() {

    /**
     * When the listener is null, taps on the row and on the "more" link do nothing.
     */
    var listener: SuggestActionListener? = null

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, data: Model) {
        // The holder must be a SuggestViewHolder from createViewHolder, otherwise the cast throws
        // ClassCastException.
        bindViewHolder(viewHolder as SuggestViewHolder, data as Model)
    }

    fun createViewHolder(container: ViewGroup): SuggestViewHolder {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.locker_item_suggest, container, false)
        return SuggestViewHolder(view)
    }

    /**
     * Handlers are set again on every bind so a recycled holder reports its current model. A null
     * suggest gives null texts and null URLs.
     */
    fun bindViewHolder(viewHolder: SuggestViewHolder, model: Model) {
        viewHolder.tvHeadTitle.text = model.headTitle
        viewHolder.tvTitle.text = model.suggest?.title
        viewHolder.tvSummary.text = model.suggest?.text
        GlideSdk.getRequestManager(mContext).load(model.suggest?.icon)
            .placeholder(R.drawable.song_place_holder).into(viewHolder.ivIcon)
        viewHolder.itemView.setOnClickListener {
            // A null suggest or actionUrl reaches the listener as null.
            listener?.onItemClicked(model.suggest?.actionUrl)
        }
        viewHolder.tvHeadMore.setOnClickListener {
            // This uses actionMoreUrl, a separate field from the row's actionUrl, and may also be
            // null.
            listener?.onMoreClicked(model.suggest?.actionMoreUrl)
        }
    }

    /**
     * The header title comes from the model itself, not from the suggestion, so rows can share a
     * suggestion type under different headers.
     */
    data class Model(
        val headTitle: String?,
        val suggest: LockSuggest?
    )

    class SuggestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeadTitle: TextView by ViewFinder.find(
            this, R.id.tv_head_title
        )
        val tvHeadMore: TextView by ViewFinder.find(
            this, R.id.tv_head_more
        )
        val ivIcon: ImageView by ViewFinder.find(
            this, R.id.iv_icon
        )
        val tvTitle: TextView by ViewFinder.find(
            this, R.id.tv_title
        )
        val tvSummary: TextView by ViewFinder.find(
            this, R.id.tv_summary
        )
    }

    /**
     * Both callbacks receive nullable URLs and must handle null.
     */
    interface SuggestActionListener {
        fun onItemClicked(actionUrl: String?)
        fun onMoreClicked(actionMoreUrl: String?)
    }

}
