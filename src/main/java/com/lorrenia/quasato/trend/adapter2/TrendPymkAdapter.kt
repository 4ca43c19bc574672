/*
 * Renders one feed row that holds a horizontal, paged grid of recommended users, backed by the
 * holder's own inner adapter. Creating the holder wires the grid once: its layout manager, a page
 * indicator that updates when scrolling stops, a snap helper, a follow-state subscription tied to
 * window attachment, collapsing of the row when the inner list empties, and an action button that
 * opens the find-friend link. Binding sizes the grid and the indicator to the list, rewinds to the
 * first item and delegates drawing to holder.bindModel. It also reports the row's exposure once
 * per model through the listener.
 */
package com.lorrenia.quasato.trend.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.trend.adapter.TrendRecommendAdapter
import com.lorrenia.quasato.trend.bean.TrendPYMKViewModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.trend.holder.TrendPymkViewHolder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TrendPymkAdapter(
    private val listener: PymkActionListener? = null
) : VisibleItemComponent<TrendPymkViewHolder, TrendPYMKViewModel>() {

    /**
     * Callbacks for the hosting screen. This adapter itself calls only onPageChanged, and it also
     * hands the listener to every TrendPymkViewHolder it creates.
     */
    interface PymkActionListener {
        fun onUserAction(type: String, selfUserId: String, pos: Int, name: String, storyId: String)

        fun onPageChanged(containerType: Int, listJson: String)

        fun onOpenProfile(context: Context, userID: String)

        fun onItemAction(context: Context, userID: String, tweetId: String, item: TrendRecommendItem, adapterPosition: Int, listener: CommentCountListener)

        fun onTagClick(tagId: String, tagName: String)

        fun onStatsAction(type: String, selfUserId: String, pos: Int, name: String, storyId: String)
    }

    override fun f(parent: ViewGroup): TrendPymkViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trend_recommend_list, parent, false)
        val holder = TrendPymkViewHolder(view, listener)
        // Four spans on a horizontal grid means four rows, filled column by column. Binding may
        // later replace this manager when the list holds fewer than four items.
        holder.recyclerView.layoutManager = GridLayoutManager(holder.itemView.context, 4, RecyclerView.HORIZONTAL, false)
        (holder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 处理页码
                    if (recyclerView.layoutManager is GridLayoutManager) {
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        // The page is the first visible position divided by four. For example,
                        // first visible position 9 gives page 2, which matches the ceil(size / 4)
                        // circles set up in bind.
                        val __position = layoutManager.findFirstVisibleItemPosition() / 4
                        holder.ciPageIndex.setActivePos(__position)
                    }
                    // This runs on every stop, even when the layout manager is not a
                    // GridLayoutManager.
                    holder.rebindVisibleHolders()
                }
            }
        })
        holder.mSnapHelper.attachToRecyclerView(holder.recyclerView)
        holder.adapter.setFollowListener(object : CommentCountListener {
            override fun onCountChanged(count: Int) {

            }

            // Follow changes arrive with the inner list position, so only that one cell is
            // redrawn.
            override fun onStatusChanged(position: Int) {
                holder.recyclerView.adapter?.notifyItemChanged(position)
            }
        })
        holder.adapter.setItemsCallback(object : TrendRecommendAdapter.ItemsCallback {
            override fun onItemsUpdated(items: List<TrendRecommendItem>) {
                // When the inner list empties, the row is hidden and its layout params are shrunk
                // to 0×0 so the outer list shows no gap. The item itself stays in the outer
                // adapter.
                if (items.isEmpty()) {
                    // 全部删除的时候remove掉整个item
                    val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                    holder.itemView.visibility = View.GONE
                    layoutParams.height = 0
                    layoutParams.width = 0
                    holder.itemView.layoutParams = layoutParams
                }
            }
        })
        holder.recyclerView.adapter = holder.adapter
        holder.itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            private var subscription: Disposable? = null
            override fun onViewDetachedFromWindow(v: View) {
                subscription?.dispose()
                subscription = null
            }

            // A fresh follow subscription is made on each attach and disposed on detach. As a
            // result, follow events update the inner adapter only while this row is attached to a
            // window.
            override fun onViewAttachedToWindow(v: View) {
                subscription = UserManager
                    .observeFollow()
                    .subscribe(Consumer<FollowEvent> {
                        holder.adapter.updateFollowState(it.userID, it.isFollow)
                    })
            }
        })
        holder.txtAction.setOnClickListener { onItemClick(it) }
        return holder
    }

    /**
     * The model comes from the tag set in bind. It is only checked for presence, and the same
     * find-friend link opens for any model.
     */
    private fun onItemClick(v: View) {
        val model: TrendPYMKViewModel? = getModelTag(v, R.id.key_model)
        if (model != null) {
            val link = SmLinks.builder.findFriend()
            DeepLinkHandler.openUrl(v.context, link)
        }
    }

    override fun f(holder: TrendPymkViewHolder, model: TrendPYMKViewModel) {
        // The tag lets the click listener created in f(parent) find the model currently bound to
        // this row.
        holder.txtAction.setTag(R.id.key_model, model)

        // 如果数据项不足4个则小于4个全部显示
        if ((model.recommendList?.size ?: 0) < 4) {
            // With fewer than 4 items the span count equals the item count, so they fill one row;
            // an empty or null list falls back to 1. A longer list restores the span count of 4.
            holder.recyclerView.layoutManager = GridLayoutManager(holder.itemView.context, (model.recommendList?.size ?: 1).coerceAtLeast(1), RecyclerView.HORIZONTAL, false)
        } else {
            (holder.recyclerView.layoutManager as? GridLayoutManager)?.spanCount = 4
        }
        // 超过4个显示页数
        if ((model.recommendList?.size ?: 0) > 4) {
            // The indicator is shown only for more than four items. For example, 10 items give
            // ceil(10 / 4) = 3 circles, while exactly 4 items hide it.
            holder.ciPageIndex.visibility = View.VISIBLE
            val size: Int = model.recommendList?.size ?: 0
            holder.ciPageIndex.setCircleCount(Math.ceil(size * 1.0 / 4f).toInt())
            holder.ciPageIndex.setActivePos(0)
        } else {
            holder.ciPageIndex.visibility = View.GONE
        }
        // 初始化滚动到第一页
        holder.recyclerView.scrollToPosition(0)

        // 正常绑定逻辑
        holder.bindModel(model)

        // 页面曝光单独上报
        if (!model.isShow) {
            // The isShow flag on the model limits the exposure report to once per model. A
            // containerType that is null or not numeric is sent as 0, and model.id is passed as
            // listJson.
            model.isShow = true
            listener?.onPageChanged(model.containerType?.toIntOrNull() ?: 0, model.id)
        }
    }

    /**
     * This calls the same holder method that runs when scrolling stops.
     */
    override fun onItemVisible(holder: TrendPymkViewHolder, model: TrendPYMKViewModel) {
        holder.rebindVisibleHolders()
    }

    /**
     * The safe cast returns null when the tag is missing or holds another type.
     */
    private fun getModelTag(v: View, key: Int): TrendPYMKViewModel? {
        return v.getTag(key) as? TrendPYMKViewModel
    }

    companion object {
    }
}
