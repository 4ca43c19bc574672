/*
 * Card holding a vertical nested list of recommended users. On creation it sets up the inner
 * RecyclerView, the follow and data-change listeners, and an attach listener that follows global
 * follow events only while the card is in a window. Binding tags the model on the action button
 * and fires onUserFollow once per model. Visibility is forwarded to the holder's
 * reportVisibleItems.
 */
package com.lorrenia.quasato.trend.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.trend.adapter.TrendRecommendAdapter2
import com.lorrenia.quasato.trend.bean.TrendPYMKVerticalViewModel
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.trend.holder.TrendPymkViewHolder2
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PymkVerticalItem(private val callback: PymkListener? = null) : VisibleItemComponent<TrendPymkViewHolder2, TrendPYMKVerticalViewModel>() {

    interface PymkListener {
        fun onOpenProfile(owner: Context, userId: String)
        fun onFollowClicked(owner: Context, containerId: String, containerType: String, item: TrendRecommendItem, position: Int,
                            callback: CommentCountListener)

        fun onUserAction(containerId: String, containerType: String, position: Int, action: String, userId: String)
        fun onUserFollow(containerId: String?, containerType: String?)

        fun onFollowChanged(position: Int, userId: String)
        fun onCardShow(containerId: String, containerType: String, item_count: Int, states: String, type: String?)
    }

    override fun f(parent: ViewGroup): TrendPymkViewHolder2 {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recommend_vertical_list, parent, false)
        val holder = TrendPymkViewHolder2(itemView, callback)
        holder.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
        (holder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.adapter.setFollowListener(PymkCommentListener(holder))
        holder.adapter.setDataListener(PymkItemsListener(holder))
        holder.recyclerView.adapter = holder.adapter
        // Ties the follow-event subscription to the window attach state, so it runs only while the
        // card is on screen.
        holder.itemView.addOnAttachStateChangeListener(PymkAttachListener(holder))
        holder.txtAction.setOnClickListener { onPymkClick(it) }
        return holder
    }

    private fun onPymkClick(view: View) {
        val model = getPymkModel(view, R.id.key_model)
        // A tagged model exists only after binding, so taps before that do not open the
        // find-friend link.
        if (model != null) {
            DeepLinkHandler.openUrl(view.context, SmLinks.findFriend())
        }
    }

    override fun f(holder: TrendPymkViewHolder2, model: TrendPYMKVerticalViewModel) {
        holder.txtAction.setTag(R.id.key_model, model)
        holder.bind(model)
        // The isShow flag makes this callback fire once per model even when the card is bound
        // again.
        if (!model.isShow) {
            model.isShow = true
            callback?.onUserFollow(model.containerType, model.id)
        }
    }

    override fun onItemVisible(holder: TrendPymkViewHolder2, model: TrendPYMKVerticalViewModel) {
        holder.reportVisibleItems()
    }


    private fun getPymkModel(view: View, @IdRes id: Int): TrendPYMKVerticalViewModel? {
        return view.getTag(id) as? TrendPYMKVerticalViewModel
    }

    private class PymkCommentListener(private val holder: TrendPymkViewHolder2) : CommentCountListener {
        /**
         * Refreshes the changed row and scrolls toward the next one; after acting on row 2 the
         * list moves toward row 3.
         */
        override fun onStatusChanged(position: Int) {
            holder.recyclerView.adapter?.notifyItemChanged(position)
            holder.recyclerView.smoothScrollToPosition(position + 1)
        }

        override fun onCountChanged(count: Int) {

        }
    }

    private class PymkItemsListener(private val holder: TrendPymkViewHolder2) : TrendRecommendAdapter2.DataChangeListener {
        override fun onItemsChanged(items: List<TrendRecommendItem>) {
            // An empty list collapses the whole card to 0×0 and GONE, so the outer list shows no
            // blank gap.
            if (items.isEmpty()) {
                val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                holder.itemView.visibility = View.GONE
                params.height = 0
                params.width = 0
                holder.itemView.layoutParams = params
            }
        }
    }

    private class PymkAttachListener(private val holder: TrendPymkViewHolder2) : View.OnAttachStateChangeListener {
        private var subscription: Disposable? = null
        /**
         * Disposing on detach stops follow events from reaching a holder that is off screen; a
         * later attach subscribes again.
         */
        override fun onViewDetachedFromWindow(v: View) {
            subscription?.dispose()
            subscription = null
        }

        override fun onViewAttachedToWindow(v: View) {
            subscription = UserManager.instance.observeFollow().subscribe(Consumer<FollowEvent> {
                // Pushes each follow change into the nested adapter by user id, so rows stay in
                // step with follows made elsewhere.
                holder.adapter.updateFollowState(it.userID, it.isFollow)
            })
        }
    }
}
