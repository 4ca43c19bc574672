/*
 * Binds a titled row that holds a nested list of recommended users, and passes that list's item
 * events to an outer listener. bind stores the view model, fills the title and action text, then
 * gives the recommend list to the nested adapter. The adapter calls back into this holder, which
 * tags each event with the stored model's container type and id. reportVisibleItems logs shows for
 * the nested rows on screen, then flushes the log queue.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.LogManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.trend.adapter.TrendRecommendAdapter2
import com.lorrenia.quasato.trend.adapter2.PymkVerticalItem
import com.lorrenia.quasato.trend.bean.TrendPYMKVerticalViewModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import kotlin.math.min

class TrendPymkViewHolder2(itemView: View, private val listener: PymkVerticalItem.PymkListener?) : RecyclerView.ViewHolder(itemView), TrendRecommendAdapter2.RecommendItemListener {
    /**
     * Set by bind; until the first bind, the callbacks send empty strings for container type and
     * id.
     */
    private var viewModel: TrendPYMKVerticalViewModel? = null
    val txtTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_trend_recommend_title) }
    val txtAction: TextView by lazy { itemView.findViewById<TextView>(R.id.txt_trend_recommend_action) }
    val recyclerView: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.item_trend_card_list) }
    val adapter = TrendRecommendAdapter2(listener, this)
    fun bind(model: TrendPYMKVerticalViewModel) {
        viewModel = model
        txtTitle.text = model.title
        txtAction.text = model.actionText
        // A null list becomes empty, so the nested list is cleared rather than keeping rows from
        // an earlier bind.
        setRecommendItems(model.recommendList ?: listOf())
    }

    override fun onItemClicked(position: Int, scm: String, traceId: String?) {
        listener?.onCardShow(viewModel?.containerType.orEmpty(), viewModel?.id.orEmpty(), position, scm, traceId)
    }

    override fun onFollowClicked(recommendItem: TrendRecommendItem, position: Int, countListener: CommentCountListener?) {
        // If countListener is null, the elvis return runs while the arguments are evaluated, so
        // the follow is not forwarded at all.
        listener?.onFollowClicked(itemView.context, viewModel?.containerType.orEmpty(), viewModel?.id.orEmpty(), recommendItem, position, countListener ?: return)
    }

    override fun onItemShown(position: Int, scm: String, traceId: String?) {
        listener?.onUserAction(viewModel?.containerType.orEmpty(), viewModel?.id.orEmpty(), position, scm, traceId.orEmpty())
    }

    fun setRecommendItems(recommendItems: List<TrendRecommendItem>) {
        adapter.setItems(recommendItems)
        adapter.notifyDataSetChanged()
    }


    fun reportVisibleItems() {
        // Needs a LinearLayoutManager on the nested list; any other manager, or none, makes this
        // cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val first = firstVisibleItemPosition
        // Example: rows 0 to 2 visible out of 5 items gives first 0 and last 2. Positions with no
        // attached holder give null, fail the type check below and are skipped.
        val last = min(lastVisibleItemPosition, adapter.itemCount)
        // The finders return -1 when nothing is laid out, which ends the method without logging.
        if (first < 0 || last < 0) {
            return
        }
        for (i in first..last) {
            val holder = recyclerView.findViewHolderForAdapterPosition(i)
            if (holder is TrendRecommendAdapter2.ViewHolder) {
                adapter.trackItemShown(holder, i)
            }
        }
        LogManager.flushLogs()
    }
}
