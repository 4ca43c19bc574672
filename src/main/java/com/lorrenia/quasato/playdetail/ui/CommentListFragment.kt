/*
 * Shows a play-detail comment list in a multi-type RecyclerView, holding its rows in commentList
 * as CommentItemBean entries or a CommentTitleBean divider. Callers push data through setComments,
 * appendComments, insertComment, removeComments and finishLoad; each edits commentList and, once
 * onViewCreated has set viewCreated, points the adapter at the list, redraws it and switches
 * between the list and the no-content view. setCommentCallback and setLoadingListener2 must be
 * called before onViewCreated, because their values are read only there. insertIndex marks where
 * new comments are inserted, just below the divider.
 */
package com.lorrenia.quasato.playdetail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.CommentItemListener
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.comment.bean.CommentTitleBean
import com.lorrenia.quasato.comment.viewbinder.CommentHotDividerViewBinder
import com.lorrenia.quasato.comment.viewbinder.CommentItemViewBinder
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView.LoadingListener
import com.lorrenia.framework.utils.extensions.CollectionUtils

class CommentListFragment : BaseFragment2() {

    private val mRecyclerView: TypeRecyclerView by bindView(R.id.recycler_view_recommend)
    private val noContentView: View by bindView(R.id.no_comment_view)
    private var adapter: MultiTypeAdapter? = null
    /**
     * Rows in display order; the list outlives the view, so data set before the view exists is
     * bound in the next onViewCreated.
     */
    private var commentList: MutableList<Any> = mutableListOf()
    /**
     * True only between onViewCreated and onDestroyView; the data methods check it before touching
     * the adapter or views.
     */
    private var viewCreated = false

    // 回复留言的位置
    private var insertIndex: Int = 0

    // 留言的回调
    private var commentCallback: CommentItemListener? = null

    private var loadingListener: LoadingListener? = null

    fun setCommentCallback(commentLstCallBack: CommentItemListener) {
        this.commentCallback = commentLstCallBack
    }

    fun setLoadingListener2(loadingListener: LoadingListener?) {
        this.loadingListener = loadingListener
    }

    // 缓存界面上的控件对象
    private var cachedViews: HashMap<Any, Any>? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playdetail_comment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MultiTypeAdapter()
        // The binder receives commentCallback as it is at this moment, so a callback set later
        // does not reach the rows.
        adapter?.register(CommentItemBean::class.java, CommentItemViewBinder(activity, commentCallback))
        adapter?.register(CommentTitleBean::class.java, CommentHotDividerViewBinder())
        mRecyclerView.adapter = adapter
        adapter?.items = commentList
        // Pull-to-refresh is switched off; only load-more through loadingListener stays active.
        mRecyclerView?.setPullRefreshEnabled(false)
        mRecyclerView?.disablePullRefresh()
        layoutManager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView?.setLoadingListener(loadingListener)
        adapter?.notifyDataSetChanged()
        viewCreated = true
        updateEmptyState()
    }

    /**
     * Shows the no-content view instead of the list whenever commentList is empty; does nothing
     * before onViewCreated has run.
     */
    private fun updateEmptyState() {
        if (!viewCreated) return
        if (commentList.isEmpty()) {
            mRecyclerView?.visibility = View.GONE
            noContentView.visibility = View.VISIBLE
        } else {
            mRecyclerView?.visibility = View.VISIBLE
            noContentView.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the list as top comments, then a divider, then regular comments; the divider is
     * added only when topList has items and list is not null. Example: two top comments put the
     * divider at index 2 and set insertIndex to 3, so new comments land first among the regular
     * ones; with no top comments insertIndex stays 0.
     */
    fun setComments(topList: List<CommentItemBean>?, list: List<CommentItemBean>?) {
        if (commentList.isNotEmpty()) {
            commentList.clear()
        }
        insertIndex = 0
        if (topList != null) {
            commentList.addAll(topList)
        }
        if (list != null) {
            if (!CollectionUtils.isEmpty(topList)) {
                commentList.add(CommentTitleBean(1))
                insertIndex = commentList.size
            }
            commentList.addAll(list)
        }
        if (viewCreated) {
            // The footer is shown again because finishLoad(false) may have hidden it.
            mRecyclerView?.showFooter()
            adapter?.items = commentList
            adapter?.notifyDataSetChanged()
            updateEmptyState()
        }
    }

    /**
     * Adds a further page of comments to the end of commentList and leaves insertIndex unchanged.
     */
    fun appendComments(commentList: List<CommentItemBean>?) {
        commentList?.let { this.commentList.addAll(it) }
        if (viewCreated) {
            adapter?.items = this.commentList
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Ends the load-more cycle; when more is false the footer is hidden and the list is redrawn.
     */
    fun finishLoad(more: Boolean) {
        if (viewCreated) {
            mRecyclerView?.finishLoadMore(more)
            if (!more) {
                mRecyclerView?.hideFooter()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Inserts a new comment at insertIndex; while the view does not exist, the bean is not stored
     * at all.
     */
    fun insertComment(bean: CommentItemBean) {
        if (viewCreated) {
            commentList.add(insertIndex, bean)
            adapter?.items = commentList
            adapter?.notifyDataSetChanged()
            updateEmptyState()
        }
    }

    /**
     * Builds a new list that keeps dividers and every comment whose id matches neither parentItem
     * nor item; an empty id never matches. Each row that matches parentItem lowers insertIndex by
     * one.
     */
    fun removeComments(parentItem: CommentItemBean?, item: CommentItemBean?) {
        val items: MutableList<Any> = mutableListOf()
        commentList.forEach {
            when (it) {
                is CommentTitleBean -> items.add(it)
                is CommentItemBean -> {
                    var isAdd = true
                    parentItem?.let { parent ->
                        if (parent.commentId.isNotEmpty() && parent.commentId == it.commentId) {
                            isAdd = false
                            insertIndex = insertIndex.minus(1)
                        }
                    }
                    item?.let { cmt ->
                        if (cmt.commentId.isNotEmpty() && cmt.commentId == it.commentId) {
                            isAdd = false
                        }
                    }

                    if (isAdd) {
                        items.add(it)
                    }
                }
            }
        }
        // commentList now refers to a new list, so the adapter has to be pointed at it again
        // below.
        commentList = items
        if (viewCreated) {
            adapter?.items = commentList
            adapter?.notifyDataSetChanged()
            updateEmptyState()
        }
    }

    fun updateComment(bean: CommentItemBean) {
        commentList.forEachIndexed { index, any ->
            if (any is CommentItemBean && any.fakeId == bean.fakeId) {
                return@forEachIndexed
            }
        }
        // Redraws every row from the current list and re-checks the empty state.
        if (viewCreated) {
            adapter?.items = commentList
            adapter?.notifyDataSetChanged()
            updateEmptyState()
        }
    }

    /**
     * 清除缓存的界面对象
     */
    fun clearCachedViews() {
        cachedViews?.clear()
    }

    /**
     * With viewCreated cleared, later data calls only edit commentList until the next
     * onViewCreated creates a fresh adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        clearCachedViews()
    }

    /**
     * Creates a fragment instance with no arguments.
     */
    companion object Factory {
        fun create(): CommentListFragment {
            return CommentListFragment()
        }
    }
}
