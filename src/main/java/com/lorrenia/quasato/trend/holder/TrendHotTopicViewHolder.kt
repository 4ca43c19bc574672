/*
 * Shows a hot-topic card by filling a title, an optional action label and a nested topic list.
 * bind keeps the model and passes its recommend list to adapter, which has to be assigned from
 * outside beforehand, because while it is null the list update is skipped without error.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.trend.adapter.HotTopicAdapter
import com.lorrenia.quasato.trend.adapter2.TrendHotTopicCallbacks
import com.lorrenia.quasato.trend.bean.TrendHotTopicViewModel

class TrendHotTopicViewHolder(itemView: View, private val listener: TrendHotTopicCallbacks.HotTopicListener?) :
        RecyclerView.ViewHolder(itemView) {

    val txtTitle: TextView by bindView(R.id.txt_trend_recommend_title)
    val txtAction: TextView by bindView(R.id.txt_trend_recommend_action)
    val recyclerView: RecyclerView by bindView(R.id.item_trend_card_list)

    var adapter: HotTopicAdapter? = null

    private var model: TrendHotTopicViewModel? = null

    fun bind(model: TrendHotTopicViewModel) {
        this.model = model
        txtTitle.text = model.title
        txtAction.text = model.actionText
        // A null or empty action text hides the label entirely.
        txtAction.visibility = if (txtAction.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // A null list is replaced by an empty one, so items left from an earlier bind are cleared.
        updateRecommendList(model.recommendList ?: emptyList())
    }

    private fun updateRecommendList(list: List<TopicModel>) {
        adapter?.setItems(list)
        adapter?.notifyDataSetChanged()
    }
}
