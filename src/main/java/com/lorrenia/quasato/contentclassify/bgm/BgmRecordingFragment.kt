/*
 * Shows background-music videos as a three-column grid tab. It pairs a RecordingAllVideoPresenter
 * with a BgmRecordingAdapter and a GridLayoutManager. Footer and spacer rows take the full width
 * in that grid, and videos take one cell each. The click and exposure delegate is built lazily
 * from the presenter, so the presenter must exist before createAdapter first reads it. newInstance
 * stores the tab channel in the arguments.
 */
package com.lorrenia.quasato.contentclassify.bgm

import android.os.Bundle
import com.lorrenia.quasato.trend.following.TrendContract
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.items.LoadTipsBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.items.TrendLoadMoreBinder
import com.lorrenia.common.items.TrendSpaceBinder
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.trend.card.TrendTweetVideoDelegate
import com.lorrenia.quasato.trend.subpage.TrendTabBaseFragment
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.view.presenter.TweetAdapter

class BgmRecordingFragment : TrendTabBaseFragment() {

    /**
     * The lazy block runs on first access, which in this class is createAdapter. It reads the
     * presenter's page, source and source name at that moment, so later changes to them are not
     * seen by the delegate.
     */
    private val mTrendTweetVideoImpl by lazy {
        //      音乐同款的点击和展现
        TrendTweetVideoDelegate(presenter.page, presenter.getSource2(), presenter.getSourceName(), QuasaToApplication.getAppComponent().apiService, fragmentManager)
    }

    override fun setupRecyclerAndRefresh() {
        // The list is made fully opaque before the base setup runs.
        recyclerView.alpha = 1.0F
        super.setupRecyclerAndRefresh()
    }

    /**
     * Every call builds a new RecordingAllVideoPresenter through getRootLayout, and no instance is
     * reused.
     */
    override fun createPresenter(): TrendContract.Presenter {
        return getRootLayout()
    }

    fun getRootLayout(): RecordingAllVideoPresenter {
        return RecordingAllVideoPresenter()
    }


    override fun onVisibilityChanged(isForwardGesture: Boolean) {
        super.onVisibilityChanged(isForwardGesture)
        // The unread dot is marked as shown on every visibility change. The total unread count is
        // cleared only for a forward gesture.
        UnReadManager.setUnreadDotShown(true)
        if (isForwardGesture) {
            (UnReadManager.getUnreadTotal()).clearUnreadCount()
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Reading this property runs its getter again, so each call re-pads the list and returns a
        // new manager.
        return swipeGuideHelperImpl
    }

    /**
     * This property has no backing field. Each read sets 3dp of padding on all sides of
     * recyclerView and builds a fresh 3-span GridLayoutManager.
     */
    private val swipeGuideHelperImpl: GridLayoutManager
        private get() {
            recyclerView.setPadding(ResourceUtils.dpToPx(3),ResourceUtils.dpToPx(3),ResourceUtils.dpToPx(3),ResourceUtils.dpToPx(3))
            val gridLayoutManager = GridLayoutManager(context, 3)
            gridLayoutManager.setSpanSizeLookup(object :
                GridLayoutManager.SpanSizeLookup() {
                // Looks up adapter.data at call time, so position must be a valid index into that
                // list. Footer and spacer models take all 3 spans, and everything else takes 1.
                // For [space, v1, v2, v3, v4, loading] the rows are: space alone; v1 v2 v3; v4;
                // loading alone, because loading needs 3 free spans.
                override fun getSpanSize(position: Int): Int {
                    val items: MutableList<Any> = adapter.data
                    return when {
                        items[position] is LoadingItemBinder.LoadingModel -> 3
                        items[position] is NoMoreDataItemBinder.NoMoreDataModel -> 3
                        items[position] is LoadTipsBinder.LoadTipsModel -> 3
                        items[position] is TrendLoadMoreBinder.TrendLoadMoreModel -> 3
                        items[position] is TrendSpaceBinder.TrendSpaceModel  -> 3
                        else -> 1
                    }
                }
            })
            return gridLayoutManager
        }

    override fun createAdapter(): TweetAdapter {
        // First use of mTrendTweetVideoImpl, so the delegate is constructed here. The same
        // getSource2 value goes to the video binder.
        return BgmRecordingAdapter(mTrendTweetVideoImpl, getPresentGroup(), getExtraParams(),presenter.getSource2())
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bgm_recording
    }

    /**
     * Kept empty, so this fragment does nothing when asked to show refreshing.
     */
    override fun showRefreshing() {

    }

    override fun showLoadingTips() {
        // Loading tips are shown through the content container's loading state.
        contentContainer.showLoading()
    }

    companion object Factory {
        /** 工厂方法 */
        fun newInstance(channel: TabItemBase?): BgmRecordingFragment {
            // channel may be null, in which case a null parcelable is stored under "trend_tabs".
            val fragment = BgmRecordingFragment()
            val bundle = Bundle()
            bundle.putParcelable("trend_tabs", channel)
            fragment.arguments = bundle
            return fragment
        }
    }
}
