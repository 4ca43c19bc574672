/*
 * Hosts a tabbed song picker. When the view is created, it wires up the click handlers, binds a
 * ViewPager to a sliding tab strip and asks the presenter to load the main resource, whose tabs
 * feed the pager adapter. The presenter reports back through showMainRes or showLoading. The
 * hasTabs flag decides whether a later empty or failed load shows a toast or the full-screen error
 * view. A song can come from a tab page, because the adapter gets this fragment as its select
 * listener, or from the search screen's result. Either way it is wrapped in an SMMediaBean and
 * passed to the Listener once RecorderUtils.checkSing accepts it.
 */
package com.lorrenia.recorder.recorderlib.picksong.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.common.view.CommonErrorView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongMainRes
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongTabBean
import com.lorrenia.recorder.recorderlib.picksong.pager.PickSongPagerAdapter
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongMainPresenter
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongMainView
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongSelectListener
import com.lorrenia.recorder.recorderlib.picksong.player.PickSongMainLoader
import com.lorrenia.recorderinterfacelib.RecorderUtils
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.bean.SongBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 选歌页面
 */
class PickSongFragment : MvpSupportFragment<PickSongMainPresenter, PickSongMainView>(), View.OnClickListener, PickSongMainView, PickSongSelectListener {


    /**
     * Receives the chosen media and close requests; while it is null, both are dropped.
     */
    private var listener: Listener? = null

    /**
     * Created in onCreate so it exists before onViewCreated attaches it to the pager and before
     * any tab switch reads tab keys from it.
     */
    private lateinit var pagerAdapter: PickSongPagerAdapter

    private val vtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)
    private val vpgPager: ViewPager by bindView(R.id.vpg_pager)
    private val tabLyt: View by bindView(R.id.tab_lyt)
    private val errorView: CommonErrorView by bindView(R.id.v_error)
    private val lytSearch: View by bindView(R.id.lyt_search)
    private val tvCancel: TextView by bindView(R.id.tv_bgm_cancel)
    private val ivClose: ImageView by bindView(R.id.iv_close_choose)
    private val tvTitle: TextView by bindView(R.id.tv_select_music_title)


    /**
     * Set when the first non-empty tab list is shown and never cleared, so later empty or
     * network-error callbacks show a toast instead of covering the loaded tabs with the error
     * view.
     */
    private var hasTabs = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the child fragment manager so this fragment owns the tab pages, and passes this
        // fragment as the listener that those pages report songs to.
        pagerAdapter = PickSongPagerAdapter(childFragmentManager, 0, this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.recorderlib_fragment_pick_song, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error view sits over the pager, so its no-data and loading backgrounds are made
        // transparent.
        errorView.apply {
            findViewById<View>(R.id.ll_actvity_nodata).setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
            findViewById<View>(R.id.v_loading).setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
        }
        lytSearch.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        tvTitle.setOnClickListener(this)

        vpgPager.adapter = pagerAdapter
        // Bound after the adapter is set, because the tab strip builds its tabs from the pager's
        // adapter.
        vtbPager.setViewPager(vpgPager)

        vpgPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Logs an event keyed by the selected tab's key on every page change; the first tab
            // after a load is logged separately in showMainRes.
            override fun onPageSelected(position: Int) {
                EventLogger.getInstance().logEvent(
                    "choose_song:${pagerAdapter.getTabKey(position)}",
                    null, null, null
                )
            }
        })

        // Starts the first load; loadData shows the spinner before it calls the presenter.
        loadData()
    }

    override fun createPresenter() = PickSongMainLoader()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Null or empty tabs go to showEmptyState; otherwise the spinner and error view are hidden and
     * the tabs replace the adapter's list.
     */
    override fun showMainRes(res: PickSongMainRes) {
        if (res.tabs.isNullOrEmpty()) {
            showEmptyState()

            return
        }

        errorView.setLoadingVisible(false)
        setErrorVisible(false)

        // 载入 Tabs
        if (!res.tabs.isNullOrEmpty()) {
            hasTabs = true

            // The tabs are copied into a new list, so later changes to the response's list do not
            // reach the adapter.
            pagerAdapter.tabs = CopyOnWriteArrayList<PickSongTabBean>(res.tabs!!)
            vtbPager.notifyDataSetChanged()
            // Goes back to the first tab, and the first tab's event is logged explicitly below
            // rather than relying on onPageSelected.
            vpgPager.currentItem = 0

            EventLogger.getInstance().logEvent(
                "choose_song:${pagerAdapter.getTabKey(0)}",
                null, null, null
            )
        }
        setTabLytVisible(!res.tabs.isNullOrEmpty())
    }

    /**
     * If tabs are already showing, only a toast appears; before any tabs load, the error view
     * shows the empty image and message with no refresh button.
     */
    private fun showEmptyState() {
        if (hasTabs) {
            ToastUtils.showMessage(ResourceUtils.getString(R.string.common_no_content_tips))
        } else {
            errorView.setLoadingVisible(false)
            errorView.findViewById<View>(R.id.ll_nodata_content).visibility = View.VISIBLE
            errorView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.iv_no_message_content)
            errorView.setTipContent(ResourceUtils.getString(R.string.common_empty_message))
            errorView.setRefreshVisible(false)
            setErrorVisible(true)
        }
    }

    /**
     * Shows the network-error state: a toast when tabs are already showing, otherwise the
     * no-signal error view with the tab strip hidden and a reload button.
     */
    override fun showLoading() {
        if (hasTabs) {
            ToastUtils.showMessage(ResourceUtils.getString(R.string.network_error))
        } else {
            errorView.setLoadingVisible(false)
            setTabLytVisible(false)
            errorView.findViewById<View>(R.id.ll_nodata_content).visibility = View.VISIBLE
            errorView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.iv_no_signal)
            // Reload retries only when mobile or Wi-Fi is connected; otherwise it opens the device
            // settings.
            errorView.setOnRefreshClickListener { v: View? ->
                if (NetworkUtils2.isConnectedToMobileOrWifi(context)) {
                    loadData()
                } else {
                    DeviceUtils2.openSettings(context)
                }
            }
            errorView.setRefreshText(ResourceUtils.getString(R.string.common_reload))
            errorView.setTipContent(ResourceUtils.getString(R.string.network_error))
            errorView.setRefreshVisible(true)

            setErrorVisible(true)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lyt_search -> {
                trackSearchClick()
                openSearch()
            }

            // Both the close icon and the cancel text ask the host to close; tapping the title
            // does nothing.
            R.id.iv_close_choose, R.id.tv_bgm_cancel -> listener?.onClose()

            R.id.tv_select_music_title -> {
            }
        }
    }

    /**
     * The result comes back in onActivityResult under REQ_OPEN_SEARCH.
     */
    fun openSearch() {
        startActivityForResult(Intent(context, RecordSongSearchActivity::class.java), REQ_OPEN_SEARCH)
    }

    /**
     * Puts the song into a new Recordings, then copies its song, recording, user invite and user
     * into an audio SMMediaBean with index -1.
     */
    override fun onSongSelected(song: SongBean?) {
        val recordings = Recordings()
        val bean = SMMediaBean()
        recordings.song = song
        bean.setMediaType("audio").setSong(recordings.song)
            .setRecording(recordings.recording).setUserInvite(recordings.user_invite)
            .setUser(recordings.user).index = -1

        // Returns without notifying if the fragment has no context; the listener gets the bean
        // only when checkSing returns true.
        if (RecorderUtils.checkSing(context ?: return, bean, true))
            listener?.onMediaChosen(bean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only a RESULT_OK search result; the song is read from the record_song_extras
        // parcelable extra and may be null.
        if (requestCode == REQ_OPEN_SEARCH && resultCode == Activity.RESULT_OK)
            onSongSelected(data?.getParcelableExtra("record_song_extras"))
    }

    private fun setTabLytVisible(b: Boolean) {
        tabLyt.visibility = if (b) View.VISIBLE else View.GONE
    }

    private fun setErrorVisible(b: Boolean) {
        errorView.visibility = if (b) View.VISIBLE else View.GONE
    }

    /**
     * Makes the error view visible with its content invisible but still taking up space and the
     * spinner on, so the loading indicator covers the pager while the presenter loads.
     */
    private fun loadData() {
        errorView.apply {
            visibility = View.VISIBLE
            findViewById<View>(R.id.ll_nodata_content).visibility = View.INVISIBLE
            setLoadingVisible(true)
        }

        (presenter as PickSongMainPresenter).loadData()
    }

    /**
     * Keyed by the tab the user was on when tapping search.
     */
    private fun trackSearchClick() {
        EventLogger.getInstance().logEventWithSource(
            "choose_song:${pagerAdapter.getTabKey(vpgPager.currentItem)}",
            "search_bar", null, null
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host to receive the picked media and close requests.
     */
    interface Listener {
        fun onMediaChosen(media: SMMediaBean)
        fun onClose()
    }

    companion object Factory {
        /**
         * Request code that matches the search activity's result in onActivityResult.
         */
        private const val REQ_OPEN_SEARCH = 1001

        fun newInstance(listener: Listener?) = PickSongFragment().apply {
            setListener(listener)
        }
    }
}
