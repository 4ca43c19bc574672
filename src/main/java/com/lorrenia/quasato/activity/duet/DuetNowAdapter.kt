/*
 * Binds DuetMainItem entries to the now-duet card: the two f overrides route to createNowHolder
 * and bindNow. bindNow loads the cover image, sets the description and attaches two click
 * handlers. The join button opens urlJoin and the whole card opens url, each logging a click under
 * just_duet with the constructor's source.
 */
package com.lorrenia.quasato.activity.duet

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R

class DuetNowAdapter(private val page: String, val source: String? = null) : e<RecyclerView.ViewHolder, DuetMainItem>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createNowHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: DuetMainItem) {
        bindNow(holder as DuetNowViewHolder, model as DuetMainItem)
    }

    fun bindNow(holder: DuetNowViewHolder, model: DuetMainItem) {
        GlideSdk.with(holder.ivDuetCover)
                .load(model.image)
                .into(holder.ivDuetCover)

        holder.tvDuetJoin.setOnClickListener { v ->
            DeepLinkHandler.openUrl(holder.itemView.context, model.urlJoin)
            // The labels differ, feature_now_duet here and feature_now_card on the card, which
            // keeps join taps and card taps apart in the log.
            EventLogger.getInstance().trackClick("just_duet",  "feature_now_duet", source, null)
        }
        holder.itemView.setOnClickListener { v ->
            DeepLinkHandler.openUrl(holder.itemView.context, model.url)
            EventLogger.getInstance().trackClick("just_duet",  "feature_now_card", source, null)
        }


        holder.tvDuetDesc.text = model.desc

    }

    fun createNowHolder(parent: ViewGroup): DuetNowViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_duet_aggregate_now, parent, false)
        return DuetNowViewHolder(v)
    }
}
