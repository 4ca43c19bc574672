/*
 * Supplies live label cards. It inflates trend_live_label into the shared LabelViewHolder, so that
 * layout must contain every id the holder looks up, and binds each card with a generic
 * LabelPresenter.
 */
package com.lorrenia.quasato.trend.cards.label

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.view.presenter.BaseItemAdapter

class LiveLabelAdapter : BaseItemAdapter<LabelViewHolder, LiveLabelAdapter.LiveLabelModel, LabelPresenter<LiveLabelAdapter.LiveLabelModel>>() {

    override fun createView(vGroup: ViewGroup): LabelViewHolder {
        val view = LayoutInflater.from(vGroup.context).inflate(R.layout.trend_live_label, vGroup, false)
        return LabelViewHolder(view)
    }

    override fun createPresenter(item: LabelViewHolder, host: Any?): LabelPresenter<LiveLabelModel> {
        return LabelPresenter<LiveLabelModel>(item, host)
    }

    class LiveLabelModel(modelId: String, title: String, iconUrl: String, infoText: String, userIcons: List<String>, actionUrl: String) : LabelModel(modelId, title, iconUrl, infoText, userIcons, actionUrl) {
        @JvmField
        val id: String = modelId
    }
}
