/*
 * A tabbed background-music picker: onViewCreated wires a ViewPager to BgmPagerAdapter and starts
 * a presenter search through loadData. showBgmMain fills the tabs, opens the tab matching the
 * listener's search keyword and may show a panel for the current sound. showEmptyState and
 * showLoading reuse errorView for the empty and network-failure screens, and fall back to a toast
 * once hasData is set. Search, cancel and playback go to the optional BgmPickView listener, which
 * must be set before onCreate because the adapter receives its value there. The trim icon
 * downloads audio and lyric through BgmDownloadDialog before a CaptureAudioModel is handed to the
 * listener.
 */
package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.flyco.tablayout.SlidingTabLayout
import com.quasato.lorrenia.capturefacade.CaptureListener
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.adapter2.BgmPagerAdapter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmMainPresenter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmMainView
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmPickView
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter.BgmSongModel
import com.quasato.lorrenia.capturelib.pickbgm.param.BgmParam
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmMainRes
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmMainTabsPresenter
import com.lorrenia.baserecord.CaptureStore
import com.lorrenia.common.view.CommonErrorView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.bean.tweet.TweetBean

import java.util.concurrent.CopyOnWriteArrayList

class BgmPickFragment : MvpSupportFragment<BgmMainPresenter, BgmMainView>(), View.OnClickListener, BgmMainView {

    private val vtbPager: SlidingTabLayout by bindView(R.id.vtb_pager)
    private val vpgPager: ViewPager by bindView(R.id.vpg_pager)
    private val tabLyt: View by bindView(R.id.tab_lyt)
    private val errorView: CommonErrorView by bindView(R.id.v_error)
    private val lytSearch: ViewGroup by bindView(R.id.lyt_search)
    private val tvCancel: TextView by bindView(R.id.tv_bgm_cancel)
    private val lytCurrBgm: View by bindView(R.id.lyt_cur_bgm)
    private val ivCurrBgmCover: ImageView by bindView(R.id.iv_cur_cover)
    private val ivCurrShootCut: ImageView by bindView(R.id.iv_cur_cut)
    private val ivCurrShootDelete: ImageView by bindView(R.id.iv_cur_delete)
    private val tvCurrSong: TextView by bindView(R.id.tv_cur_song)

    private lateinit var pagerAdapter: BgmPagerAdapter
    /**
     * Set once tabs have been shown; after that, empty or failed loads only toast instead of
     * replacing the pager with errorView.
     */
    private var hasData = false

    /**
     * Held only in memory, not in arguments; every use goes through ?. so a null listener turns
     * those actions into no-ops.
     */
    var listener: BgmPickView? = null

    override fun createPresenter(): BgmMainTabsPresenter = BgmMainTabsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than in onViewCreated, so one adapter serves every view this fragment
        // creates; it gets the listener value current at this point.
        pagerAdapter = BgmPagerAdapter(childFragmentManager, 0, listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_synopsis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the error view's own backgrounds so its empty and loading states sit over this
        // fragment's layout.
        errorView.findViewById<View>(R.id.ll_actvity_nodata).setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
        errorView.findViewById<View>(R.id.v_loading).setBackgroundColor(ResourceUtils.getColor(R.color.transparent))
        lytSearch.setOnClickListener(this)
        tvCancel.setOnClickListener(this)

        // Gives the current-sound panel a click listener so taps on it are consumed rather than
        // passing to views beneath it.
        lytCurrBgm.setOnClickListener(NoopClickListener)

        vpgPager.adapter = pagerAdapter
        vtbPager.setViewPager(vpgPager)

        vpgPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The selected tab's key becomes part of the event name, e.g. a tab keyed hot logs
                // choose_sounds_hot.
                val tabName = pagerAdapter.getKeyAt(position)
                EventLogger.getInstance().logEvent("choose_sounds_$tabName", null, null, null)
            }

            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        loadData()

    }

    override fun showBgmMain(data: BgmMainRes) {
        when {
            // A null or empty tab list takes the empty state and leaves the tabs and current-sound
            // panel as they were.
            data.tabs.isNullOrEmpty() -> showEmptyState()
            else -> {
                errorView.setLoadingVisible(false)
                setErrorVisible(false)
                if (!data.tabs.isNullOrEmpty()) {
                    hasData = true
                    // The constructor copies the list, so later changes to the response's list do
                    // not reach the adapter.
                    pagerAdapter.tabs = CopyOnWriteArrayList(data.tabs)
                    // Rebuilds the tab strip from the adapter's new tabs.
                    vtbPager.notifyDataSetChanged()

                    // Opens the tab whose key matches the listener's search keyword; with no
                    // listener the keyword passed is null.
                    vpgPager.currentItem = pagerAdapter.indexOfKey(listener?.getSearchKeyword())
                    // Logs a show event for the first tab's key, whichever tab was opened above.
                    EventLogger.getInstance().logShow("choose_sounds_" + pagerAdapter.getKeyAt(0), null, null, null)
                }
                data.currentBgmRecording?.currentTweetBean?.let {
                    updateCurrentBgm(it)
                }
                setBgmPanelVisible(!data.tabs.isNullOrEmpty())
            }
        }
    }

    private fun showEmptyState() {
        // Once tabs are on screen an empty reply only toasts, so the existing pager stays visible.
        if (hasData) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.common_no_content_tips))
            return
        }
        errorView.setLoadingVisible(false)
        errorView.findViewById<View>(R.id.ll_nodata_content).visibility = View.VISIBLE
        errorView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.iv_no_message_content)
        errorView.setTipContent(ResourceUtils.getString(R.string.common_empty_message))
        errorView.setRefreshVisible(false)
        setErrorVisible(true)
    }

    /**
     * Despite its name this draws the network-failure screen with a reload button that reruns
     * loadData; once data is showing it only toasts.
     */
    override fun showLoading() {
        if (hasData) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            return
        }
        errorView.setLoadingVisible(false)
        // Hides the tab area so only the error view and its reload button remain.
        setBgmPanelVisible(false)
        errorView.findViewById<View>(R.id.ll_nodata_content).visibility = View.VISIBLE
        errorView.findViewById<ImageView>(R.id.iv_star).setImageResource(R.drawable.iv_no_signal)
        errorView.setOnRefreshClickListener {
            loadData()
        }
        errorView.setRefreshText(ResourceUtils.getString(R.string.common_reload))
        errorView.setTipContent(ResourceUtils.getString(R.string.network_error))
        errorView.setRefreshVisible(true)
        setErrorVisible(true)
    }

    companion object {
        /**
         * An id of "0" is stored as an empty string, which updateCurrentBgm treats as no current
         * sound: newInstance(l, "0") leaves the panel hidden.
         */
        fun newInstance(listener: BgmPickView?, currentBgmId: String?) = BgmPickFragment().apply {
            this.listener = listener
            val bundle = Bundle()
            bundle.putString("current_bgm_id", if (currentBgmId == "0") "" else currentBgmId)
            arguments = bundle
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lyt_search -> {
                EventLogger.getInstance().logClick("choose_sounds", "search_button", null, null)
                // Search taps are handed to the listener's refresh.
                listener?.refresh()
            }
            R.id.tv_bgm_cancel -> {
                listener?.stopPlaying()
            }
        }
    }

    private fun setBgmPanelVisible(visible: Boolean) {
        tabLyt.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateCurrentBgm(bean: TweetBean) {
        val oldId = arguments?.getString("current_bgm_id")
        // The panel is hidden when no current id was passed in or the listener reports the
        // captureEdit page; otherwise a record bean is shown as a song and any other as an
        // original-sound post.
        if (oldId.isNullOrEmpty() || listener?.getPageName() == "captureEdit") {
            lytCurrBgm.visibility = View.GONE
            return
        } else {
            lytCurrBgm.visibility = View.VISIBLE
            if (bean.tweetType == "record") {
                bindRecording(bean)
            } else {
                bindUserTweet(bean)
            }

        }
    }

    private fun bindRecording(bean: TweetBean) {
        context?.let {
            GlideSdk.getRequestManager(it)
                    .load(bean.recoding?.recording?.cover_image)
                    .placeholder(ResourceUtils.getDrawable(R.drawable.song_place_holder))
                    .error(ResourceUtils.getDrawable(R.drawable.song_place_holder))
                    .transform(RoundedCorners(DimenUtils.dp2px(2f)))
                    .into(ivCurrBgmCover)
        }

        tvCurrSong.text = bean.recoding?.songName
        // Only recordings get the trim icon; tapping it downloads the song and lyric, then plays
        // it.
        ivCurrShootCut.visibility = View.VISIBLE
        ivCurrShootCut.setOnClickListener {
            bean.recoding?.let { recing ->
                showLyricDownloadDialog(BgmSongModel().fromRecording(recing))
            }
        }
        ivCurrShootDelete.setOnClickListener {
            // Emits a BgmParam carrying the listener's page name through CacheManager, then hides
            // the panel.
            CacheManager.getInstance().emit(BgmParam(listener?.getPageName()))
            lytCurrBgm.visibility = View.GONE
        }
    }

    private fun bindUserTweet(bean: TweetBean) {
        context?.let {
            GlideSdk.getRequestManager(it)
                    .load(bean.user?.avatar)
                    .placeholder(ResourceUtils.getDrawable(R.drawable.song_place_holder))
                    .error(ResourceUtils.getDrawable(R.drawable.song_place_holder))
                    .transform(RoundedCorners(DimenUtils.dp2px(2f)))
                    .into(ivCurrBgmCover)
        }

        tvCurrSong.text = ResourceUtils.getString(R.string.basaerecord_bgm_orign_sound)

        // Original-sound posts have no trim action, so only the delete icon is rebound here.
        ivCurrShootCut.visibility = View.GONE
        ivCurrShootDelete.setOnClickListener {
            CacheManager.getInstance().emit(BgmParam(listener?.getPageName()))
            lytCurrBgm.visibility = View.GONE
        }
    }

    private fun setErrorVisible(visible: Boolean) {
        errorView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun loadData() {
        // The container is shown with its content made invisible, so only the loading indicator
        // appears while the request runs.
        errorView.visibility = View.VISIBLE
        errorView.findViewById<View>(R.id.ll_nodata_content).visibility = View.INVISIBLE
        errorView.setLoadingVisible(true)
        // The current id is "" when newInstance got "0"; the topic id is null when CaptureStore
        // holds no topic.
        presenter.searchBgm(arguments?.getString("current_bgm_id"), CaptureStore.getCaptureTopic()?.topicId, CaptureStore.getCaptureSongId())

    }

    private fun showLyricDownloadDialog(song: BgmSongModel) {
        // Missing URLs become empty strings, so the dialog always gets two entries: audio first,
        // lyric second.
        val urls = arrayOf(song.url ?: "", song.song?.lyric_url
                ?: "")
        val pairs = urls.toList()
        fragmentManager?.let {
            val newInstance = BgmDownloadDialog.newInstance(song.smId.toString(), pairs, object : CaptureListener {
                // On success the paths arrive in the order given to the dialog.
                override fun onPathsReady(paths: List<String>) {
                    applyCapturedAudio(paths, song)
                }

                // This callback is treated only as a failure and shows a download-failed toast.
                override fun onPathReady(msg: String) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.capture_download_failed))
                }
            })
            // A null dialog from newInstance is skipped.
            newInstance?.showAllowingStateLoss(it, BgmDownloadDialog::class.java.simpleName)
        }
    }

    /**
     * list[0] is the audio file and list[1], if present, the lyric file; an empty list throws
     * IndexOutOfBoundsException at list[0].
     */
    private fun applyCapturedAudio(list: List<String>, d: BgmSongModel) {
        val captureAudioModel = CaptureAudioModel(list[0]).apply {
            // A null smId is stored as id 0; toLong throws NumberFormatException on text that is
            // not a whole number.
            id = (d.smId ?: "0").toLong()
            name = d.song?.title
            author = d.userName
            duration = d.duration
            d.song?.id?.let {
                subId = it.toLong()
            }
            // getOrNull leaves lyricPath null when only the audio path came back.
            lyricPath = list.getOrNull(1)
            coverUrl = d.coverUrl
            isVideoFile = d.video == true
            trimStartTime = d.lyricOffset
            lyricEndTime = d.status.toLong()
            idBusinessType = 0
        }
        listener?.playSong(captureAudioModel)
    }
}
