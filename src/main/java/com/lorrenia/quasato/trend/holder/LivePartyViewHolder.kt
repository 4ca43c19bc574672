/*
 * Shows a horizontal list of live party rooms inside one feed row. The holder builds its layout
 * manager and LivePartyAdapter once, at construction, and refills the adapter on each bind. It
 * passes itself to the adapter as the ActionCallback, so item clicks come back to onItemClick and
 * go on to the optional listener as room clicks.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback
import com.lorrenia.quasato.trend.adapter.LivePartyAdapter
import com.lorrenia.quasato.trend.adapter2.TrendLiveRecommendAdapter
import com.lorrenia.quasato.trend.bean.LivePartyItem
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel

class LivePartyViewHolder(
    itemView: View,
    private val listener: TrendLiveRecommendAdapter.LiveRoomListener?
) : RecyclerView.ViewHolder(itemView), ActionCallback {
    val mRecyclerView: RecyclerView by ViewFinder(this, R.id.item_trend_card_list)
    private var liveModel: TrendLiveRecommendViewModel? = null
    private var livePartyAdapter: LivePartyAdapter
    /**
     * Only a LivePartyItem is forwarded, as its type and roomId; a null item, any other item type
     * or a null listener produces no call.
     */
    override fun onItemClick(view: View, item: Any?, vararg payloads: Any) {
        if (item != null && item is LivePartyItem) {
            listener?.onRoomClick(item.type, item.roomId)
        }
    }

    init {
        val horizonManager = LinearLayoutManager(itemView.context)
        livePartyAdapter = LivePartyAdapter(this, listener)
        horizonManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = horizonManager
        mRecyclerView.adapter = livePartyAdapter
    }

    /**
     * Replaces the adapter's items with the model's list and redraws the whole list, with no
     * per-item change tracking.
     */
    fun bind(model: TrendLiveRecommendViewModel) {

        this.liveModel = model
        livePartyAdapter.setItems(model.livePartyList)
        livePartyAdapter.notifyDataSetChanged()
    }
}
