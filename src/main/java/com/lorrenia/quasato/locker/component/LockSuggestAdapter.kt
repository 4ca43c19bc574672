/*
 * Binds LockSuggest entries, each paired with an optional header title in Model, into rows
 * inflated from locker_ktv_live_suggest, and passes taps to a SuggestListener. The first f
 * inflates a row and wraps it in SuggestViewHolder. The second f fills that holder from a Model
 * and installs its click handlers. The listener field is read only when a tap happens, so it can
 * be set after rows are bound; while it is null, taps do nothing.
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
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockSuggest

class LockSuggestAdapter(private val mContext: Context) : e<LockSuggestAdapter.SuggestViewHolder, LockSuggestAdapter.Model>() {

    var listener: SuggestListener? = null

    class SuggestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 小标题
         */
        val tvHeadTitle: TextView by bindView(R.id.tv_head_title)
        /**
         * 查看全部
         */
        val tvHeadMore: TextView by bindView(R.id.tv_head_more)
        /**
         * 图标
         */
        val ivIcon: ImageView by bindView(R.id.iv_icon)
        /**
         * 标题
         */
        val tvTitle: TextView by bindView(R.id.tv_title)
        /**
         * 简介
         */
        val tvSummary: TextView by bindView(R.id.tv_summary)
        /**
         * 加入按钮
         */
        val tvJoin: TextView by bindView(R.id.tv_join)

    }

    interface SuggestListener {

        fun onItemClicked(url: String?)

        fun onMoreClicked(url: String?)
    }

    /**
     * Both fields may be null. With a null suggest, the row gets no title or summary text, the
     * icon is loaded from a null model, and both callbacks receive a null url.
     */
    data class Model(val headTitle: String?, val suggest: LockSuggest?)

    override fun f(container: ViewGroup): SuggestViewHolder {
        val root: View = LayoutInflater.from(container.context).inflate(R.layout.locker_ktv_live_suggest, container, false)
        return SuggestViewHolder(root)
    }

    override fun f(viewHolder: SuggestViewHolder, model: Model) {
        viewHolder.tvHeadTitle.text = model.headTitle
        viewHolder.tvTitle.text = model.suggest?.title
        viewHolder.tvSummary.text = model.suggest?.text
        GlideSdk.getRequestManager(mContext).load(model.suggest?.icon)
                .placeholder(R.drawable.song_place_holder)
                .into(viewHolder.ivIcon)

        viewHolder.itemView.setOnClickListener {
            listener?.onItemClicked(model.suggest?.actionUrl)
        }
        // The whole row and its join button report the same actionUrl, so the listener cannot tell
        // which one was tapped. Only the header's more button reports actionMoreUrl.
        viewHolder.tvJoin.setOnClickListener { listener?.onItemClicked(model.suggest?.actionUrl) }
        viewHolder.tvHeadMore.setOnClickListener { listener?.onMoreClicked(model.suggest?.actionMoreUrl) }
    }
}
