/*
 * Inflates the live party row into a LivePartyViewHolder with the optional listener, and binds
 * each TrendLiveRecommendViewModel to it. The first time a model is bound, a tracking event goes
 * through that listener.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel
import com.lorrenia.quasato.trend.holder.LivePartyViewHolder

class TrendLiveRecommendAdapter(private val listener: LiveRoomListener? = null) : e<LivePartyViewHolder, TrendLiveRecommendViewModel>() {

    override fun f(parent: ViewGroup): LivePartyViewHolder {
        return LivePartyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trend_live_party_list, parent, false), listener)
    }

    override fun f(holder: LivePartyViewHolder, model: TrendLiveRecommendViewModel) {
        // isShow is set before the event fires, so rebinding the same model sends onTrackEvent
        // only once. The model's containerType and id are passed as the event name and value.
        if (!model.isShow) {
            model.isShow = true
            listener?.onTrackEvent(model.containerType, model.id)
        }
        holder.bind(model)
    }

    interface LiveRoomListener {
        fun onRoomShown(position: Int?, roomId: Long?)
        fun onRoomClick(position: Int?, roomId: Long?)
        fun onTrackEvent(eventName: String?, eventValue: String?)
    }
}
