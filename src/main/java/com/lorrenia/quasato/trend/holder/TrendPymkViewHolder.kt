/*
 * Shows a row of recommended cards through a TrendRecommendAdapter and forwards card events to an
 * optional PymkActionListener. Each event is tagged with the container type and id of the
 * TrendPYMKViewModel last passed to bindModel. The holder passes itself to the adapter as its
 * ItemActionListener, so clicks, follow taps and impressions from the cards come back through the
 * three overrides. rebindVisibleHolders asks the adapter to track impressions for the cards now
 * visible, then flushes LogManager once.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.PagerSnapHelper as SMPagerSnapHelper
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.general.view.banner.CircleIndicator
import com.lorrenia.quasato.trend.adapter.TrendRecommendAdapter
import com.lorrenia.quasato.trend.bean.TrendPYMKViewModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.trend.adapter2.TrendPymkAdapter.PymkActionListener

import kotlin.math.min

class TrendPymkViewHolder(itemView: View, private val listener: PymkActionListener?) : RecyclerView.ViewHolder(itemView), TrendRecommendAdapter.ItemActionListener {

    val txtTitle: TextView by bindView(R.id.txt_trend_recommend_title)
    val txtAction: TextView by bindView(R.id.txt_trend_recommend_action)
    val recyclerView: RecyclerView by bindView(R.id.item_trend_card_list)
    val ciPageIndex: CircleIndicator by bindView(R.id.ci_trend_recommend)

    /**
     * Created once per holder and kept across binds; only its items are replaced.
     */
    val adapter: TrendRecommendAdapter = TrendRecommendAdapter(listener, this)
    val mSnapHelper by lazy { SMPagerSnapHelper() }
    /**
     * Null until bindModel runs; until then every event is sent with an empty container type and
     * id.
     */
    private var pymkModel: TrendPYMKViewModel? = null

    fun bindModel(model: TrendPYMKViewModel) {
        pymkModel = model
        txtTitle.setText(model.title)
        txtAction.setText(model.actionText)
        // A null recommend list clears the cards instead of leaving the previous model's cards in
        // place.
        updateRecommendList(model.recommendList ?: emptyList())
    }

    override fun onItemClick(position: Int, actionType: String, actionName: String?) {
        listener?.onUserAction(pymkModel?.containerType.orEmpty(), pymkModel?.id.orEmpty(), position, actionType, actionName.orEmpty())
    }

    override fun onFollowClick(item: TrendRecommendItem, position: Int, listener: CommentCountListener?) {
        // If the card passes no CommentCountListener, the elvis return exits before anything is
        // forwarded, so the follow action is dropped.
        this.listener?.onItemAction(itemView.context, pymkModel?.containerType.orEmpty(), pymkModel?.id.orEmpty(), item, position, listener ?: return)
    }

    override fun onItemShow(position: Int, actionType: String, actionName: String?) {
        listener?.onStatsAction(pymkModel?.containerType.orEmpty(), pymkModel?.id.orEmpty(), position, actionType, actionName.orEmpty())
    }

    fun updateRecommendList(recommendItems: List<TrendRecommendItem>) {
        adapter.setItems(recommendItems)
        // Every card is redrawn, since no diff is computed between the old and new lists.
        adapter.notifyDataSetChanged()
    }

    // Reports the recommend cards that are currently on screen.
    fun rebindVisibleHolders() {
        // The cast requires the nested list to use a GridLayoutManager; any other manager throws
        // ClassCastException.
        val start = (recyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        val end = min((recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition(), adapter.itemCount)
        // Either lookup returns -1 when nothing is visible, so this check skips both the loop and
        // the flush.
        if (start >= 0 && end >= 0) {
            for (position in start..end) {
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                // Skips positions with no attached card holder, such as detached rows or other
                // view types.
                if (holder !is TrendRecommendAdapter.ViewHolder) {
                    continue
                }
                adapter.trackImpression(holder, position)
            }
            // Flushed once after all visible cards are tracked, not once per card.
            LogManager.flush()
        }
    }

}
