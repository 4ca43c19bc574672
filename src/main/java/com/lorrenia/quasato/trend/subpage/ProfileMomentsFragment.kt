/*
 * Shows a profile's moments feed with a header row carrying the post count, using a
 * MomentsTabFeedPage presenter. Each loaded page passes through setModels, which puts the shared
 * header model in front. A TagData event from the cache lowers both the presenter's postNum and
 * the header count by one, then redraws. When scrolling stops, the last visible position goes to
 * an optional OnLoadMoreListener, and the bottom callback fires only when the no-more-data row is
 * the last one visible. Errors and empty results show the same empty-profile message.
 */
package com.lorrenia.quasato.trend.subpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.items.NoMoreDataItemBinder.NoMoreDataModel
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel
import com.lorrenia.quasato.trend.following.TrendListPresenter
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.publish.MomentsTabFeedPage
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import io.reactivex.android.schedulers.AndroidSchedulers

class ProfileMomentsFragment : TrendTabBaseFragment() {

    /**
     * One header instance is reused by every setModels call and by the cache subscription, so both
     * change the same row.
     */
    private val headerModel by lazy { MomentsHeaderCountViewModel(0) }
    private var pageTag: String = ""
    private var listener: OnLoadMoreListener? = null

    override fun getPageName(): String? = topicMusicAudioAdapterImpl?.name

    fun newPresenter(): TrendContract.Presenter {
        return MomentsTabFeedPage()
    }

    fun setListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    override fun createPresenter(): TrendContract.Presenter {
        return newPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A removed moment lowers the shown post count
        addDisposable(CacheManager.getInstance().observe(TagData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                (presenter as TrendListPresenter).postNum = (presenter as TrendListPresenter).postNum?.minus(1)
                // postNum stays null when it was null, while the header count is lowered
                // regardless.
                headerModel.totalCount = headerModel.totalCount - 1
                notifyModelsChanged()
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more checks run only once a scroll settles, not on every scrolled pixel.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    triggerLoadMore()
                }
            }
        })
    }

    /**
     * Example: with 20 data rows, index 19 visible and row 19 a NoMoreDataModel, onBottomReached
     * receives adapter.itemCount; an index of 18, or -1 when nothing is visible, reaches only
     * onPositionChanged.
     */
    private fun triggerLoadMore() {
        val i = getLastVisibleItemPosition()

        // Reported before the guards, so the listener also sees -1.
        listener?.onPositionChanged(i)

        if (i < 0) {
            return
        }
        if (i != adapter.data.size - 1) {
            return
        }
        val last = adapter.data.lastOrNull()
        if (last is NoMoreDataModel) {
            listener?.onBottomReached(adapter.itemCount)
        }
    }

    /**
     * The header is inserted into the caller's list itself, so models must be an ArrayList; an
     * empty page gets no header.
     */
    override fun setModels(models: List<Any>, hasMore: Boolean) {
        if (!models.isEmpty()) {
            // Prepend the header carrying the total post count
            headerModel.totalCount = (presenter as TrendListPresenter).postNum ?: 0
            (models as ArrayList<Any>).add(0, headerModel)
        }
        super.setModels(models, hasMore)
    }

    fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
    }

    override fun getPageSource(): String {
        return pageTag
    }

    /**
     * Every load error is shown as the empty-profile state, and the message is not used.
     */
    override fun showError(message: String, detail: String?, startMonitor: Boolean?) {
        showEmptyState()
    }

    override fun showEmptyState() {
        contentContainer.setEmptyViewMsg(ResourceUtils.getString3(R.string.user_profile_no_data_desc))
        contentContainer.showEmpty()
    }

    override fun showLoadingTips() {
        // Loading shows only if no result arrives within 500 ms.
        contentContainer.showContentDelayedBy(500)
    }

    /**
     * Built-in load-more is off and showRefreshing shows nothing; bottom handling goes through
     * OnLoadMoreListener instead.
     */
    override fun isLoadDisabled(): Boolean {
        return true
    }

    override fun showRefreshing() {
    }

    interface OnLoadMoreListener {
        fun onBottomReached(itemCount: Int)
        fun onPositionChanged(lastItemIndex: Int)
    }

    companion object Factory {
        /**
         * Stores the tab item as a parcelable argument under "trend_tabs".
         */
        fun newInstance(tabItem: TabItemBase): ProfileMomentsFragment {
            val fragment = ProfileMomentsFragment()
            val bundle = Bundle()
            bundle.putParcelable("trend_tabs", tabItem)
            fragment.arguments = bundle
            return fragment
        }
    }
}
