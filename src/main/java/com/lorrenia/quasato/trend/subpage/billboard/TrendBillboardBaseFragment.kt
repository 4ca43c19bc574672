/*
 * Base for billboard list pages. It builds a TrendBillboardPresenter whose URL provider is
 * onInviteClick, plays a tweet's recording when an item is clicked, and styles the list along with
 * its empty and error states. Subclasses can override createListPresenter, onInviteClick,
 * getPlaySource and getHeaderView. Visibility changes reach the base list only after a 100 ms
 * delay, and only when the parent TrendBillboardFragment reports this page as its current one.
 * hasLoadedData makes the first forwarded change count as visible.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import android.os.Bundle
import android.view.View
import com.lorrenia.common.view.spacing.SpacingDecoration
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserPreferences

abstract class TrendBillboardBaseFragment : BaseListFragment<Any, TrendBillboardView, TrendBillboardPresenter>(), TrendBillboardView {
    companion object {
    }

    /**
     * Set once a change has been forwarded while the page was visible; until then every qualifying
     * change is forwarded as visible.
     */
    var hasLoadedData: Boolean = false
    override fun createPresenter(): TrendBillboardPresenter {
        return createListPresenter()
    }

    open fun createListPresenter(): TrendBillboardPresenter {
        return TrendBillboardPresenter(::onInviteClick)
    }

    /**
     * Builds the list URL from the firstUrl argument (an empty prefix if absent), fixed paging,
     * and a country. The country comes from AppPreferences2.billBoardCountry, or from
     * UserPreferences.countryCode when that is empty. For example, "/rank" with "US" gives
     * "/rank?page=1&page_size=19&billboard_country=US". It is passed to the presenter as a
     * function, so the preferences are read each time it is invoked.
     */
    open fun onInviteClick(): String {
        val countryStr = "billboard_country=${if (AppPreferences2.billBoardCountry.isEmpty()) UserPreferences.countryCode else AppPreferences2.billBoardCountry}"
        return (arguments?.getString("firstUrl") ?: "") + "?page=1&page_size=19&$countryStr"
    }

    open fun getPlaySource(): String {
        return ""
    }

    val itemClickListener = object : TweetClickListener {
        override fun onItemClick(tweetBean: TweetBean, position: Int) {
            val data = tweetBean
            // A repost plays the recording of the original tweet
            val recordings = if (data.repost != null) data.repost?.recoding else data.recoding
            // Items with no recording do nothing. Otherwise playback starts at index 0, and the
            // adapter's data is handed to PlayDataManager under getPlaySource with the clicked
            // position.
            recordings?.let {
                playRecording(recordings, 0, TweetTrendLogBean(pageName, position.toString(), tweetBean.grade, tweetBean.rInfo, null))
                PlayDataManager.onListAddData(PreloadRequest(getPlaySource(), position), null, getPlaySource(), mAdapter.data)
            }
        }
    }

    override fun showItems(items: List<Any>) {
    }

    private fun playRecording(recordings: Recordings?, index: Int, logBean: TweetTrendLogBean?) {
        if (recordings != null) {
            val extras = PlayOptions.createFromLog(LogRecordBean.obtain(pageName, source))
            // The queue is cleared and the start index and trend log are set before the recording
            // is handed to PlayerFacade.
            extras.setClearQueue(true)
            extras.setStartPosition(index)
            extras.trendLog = logBean
            PlayerFacade.playRecording(recordings, extras, pageName)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getHeaderView()?.let {
            rvList.addItemDecoration(it)
        }
        rvList.setBackgroundColor(ResourceUtils.getColor(R.color.common_page_bg_f7))
    }

    open fun getHeaderView(): SpacingDecoration? {
        return null
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // For example, a first call with visible false while hasLoadedData is false still forwards
        // true. Once hasLoadedData is set, a call with visible false stops here and never reaches
        // the base list.
        if ((visible || !hasLoadedData) && isPageVisible()) {
            // Only the page currently shown by the parent billboard handles the visibility change
            rvList.postDelayed({
                // The conditions are checked again inside the task because the page or the
                // parent's selection can change during the wait; a missing or different parent
                // ends the task.
                val parent = parentFragment as? TrendBillboardFragment ?: return@postDelayed
                if (parent.getCurrentFragment() == this) {
                    super.onVisibilityChanged(visible || !hasLoadedData)
                    if ((visible || !hasLoadedData) && isPageVisible()) {
                        hasLoadedData = true
                    }
                }
            }, 100L)
        }
    }

    override fun showEmpty() {
        super.showEmpty()
        contentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.trend_no_content_tips))
    }

    override fun showNetworkError() {
        super.showNetworkError()
        contentContainer.setWarningMessage(ResourceUtils.getString(R.string.network_error))
    }

    /**
     * The warning area shows the no-content tip rather than the error text passed in.
     */
    override fun showMessage(error: String) {
        super.showMessage(error)
        contentContainer.setWarningMessage(ResourceUtils.getString(R.string.trend_no_content_tips))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
