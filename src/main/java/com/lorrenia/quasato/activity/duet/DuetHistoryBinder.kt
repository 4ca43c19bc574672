/*
 * Binds DuetItemModel rows for LegoAdapter using the history layout. inflateHolder builds a
 * DuetHistoryViewHolder, and bindItem casts holder and model before calling bindHistory.
 * bindHistory applies the model's start and end margins and loads its image into the cover. It
 * also makes both the join text and the whole row open urlJoin and log a just_duet click with
 * coverUrl and source.
 */
package com.lorrenia.quasato.activity.duet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoBase
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

/**
 * source defaults to null and is passed unchanged to every click event.
 */
class DuetHistoryBinder(private val page: String,
                        val source: String? = null) : LegoBase<RecyclerView.ViewHolder, Any>() {



    override fun inflateHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, model: Any) {
        bindHistory((holder as DuetHistoryViewHolder), model as DuetItemModel)
    }



    fun createViewHolder(parent: ViewGroup): DuetHistoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_duet_aggregate_history, parent, false)
        return DuetHistoryViewHolder(itemView)
    }

    /**
     * Margins are written into the existing layout params, which must be MarginLayoutParams. Each
     * bind overwrites them, so recycled rows take the new model's values.
     */
    fun bindHistory(holder: DuetHistoryViewHolder, model: DuetItemModel) {
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart = model.marginStart
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = model.getMarginEnd()
        GlideSdk.with(holder.ivDuetCover)
                .load(model.image)
                .into(holder.ivDuetCover)
        holder.tvDuetJoin.setOnClickListener{
            DeepLinkHandler.openUrl(holder.itemView.context, model.urlJoin)
            EventLogger.getInstance().trackClick("just_duet", model.coverUrl, source, null)
        }
        // Same action as the join text, so tapping anywhere on the row opens the link and logs the
        // click.
        holder.itemView.setOnClickListener{
            DeepLinkHandler.openUrl(holder.itemView.context, model.urlJoin)
            EventLogger.getInstance().trackClick("just_duet", model.coverUrl, source, null)
        }
    }

}
