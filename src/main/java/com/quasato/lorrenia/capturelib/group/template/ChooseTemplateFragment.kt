/*
 * Shows a swipeable pager of group templates, where each page is a GroupTplVideoView from
 * GroupPagerAdapter playing a preview, and lets the user download the current template and hand it
 * to the host. Data flows from setTemplates into loadTemplates, or is deferred through pendingLoad
 * until onViewCreated. Page changes go through updatePageInfo for labels, logging and releasing
 * the old page, then through selectPage once scrolling settles. isJoining marks a download in
 * flight: pause, hide, invisibility and detach cancel it and reset the player, and showing the
 * fragment again re-enables the shoot button and reselects the page.
 */
package com.quasato.lorrenia.capturelib.group.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.group.GroupTplVideoView
import com.quasato.lorrenia.capturelib.group.adapter.GroupPagerAdapter
import com.quasato.lorrenia.capturelib.group.utils.TemplateDownloader
import com.quasato.lorrenia.capturelib.group.utils.groupViewpagerInit
import com.lorrenia.baserecord.view.viewpagergallery.ScalePageTransformer
import com.lorrenia.common.view.rtlviewpager.CompatibleRtlViewPager
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setBottomMargin
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 选择模板的页面
 */
class ChooseTemplateFragment : BaseFragment2() {

    /**
     * Cleared in onDetach, so callbacks arriving after that are dropped.
     */
    var listener: Listener? = null
    /**
     * Holds the pending 100 ms selection timer; it is disposed before each new timer and when the
     * fragment becomes invisible.
     */
    var disposable: Disposable? = null
    /**
     * True from the shoot tap until the download finishes, fails or is abandoned; it blocks
     * repeated taps and decides whether pausing or hiding cancels downloads.
     */
    private var isJoining: Boolean = false
    /**
     * Set when templates arrive before the fragment is added, and consumed by onViewCreated.
     */
    private var pendingLoad = false
    /**
     * Lazy because requireContext throws before attach; the first access is in setupListeners,
     * which runs from onViewCreated.
     */
    private val adapter by lazy { GroupPagerAdapter(requireContext()) }

    private val ivClose: ImageView by bindView(R.id.iv_close)

    private val tvTemplateName: TextView by bindView(R.id.tv_tpl_name)


    private val vpTemplate: CompatibleRtlViewPager by bindView(R.id.vp_tpl)

    private val llShoot: View by bindView(R.id.ll_shoot)

    private val tvCurrentPosition: TextView by bindView(R.id.tv_tpl_indicator_cur)

    private val tvTemplateCount: TextView by bindView(R.id.tv_tpl_indicator_total)

    private val lytRoot: View by bindView(R.id.lyt_root)

    /**
     * Null when the adapter has no page view for the current item, so every use is null-safe.
     */
    private val currentFragment: GroupTplVideoView?
        get() = adapter.getPageView(vpTemplate.currentItem)

    /**
     * The same list object is assigned to adapter.data in loadTemplates, and
     * vpTemplate.currentItem is used as an index into it.
     */
    private val templates = ArrayList<GroupTplBean>()

    /**
     * Page whose labels were last shown; -1 means none since the last load, which makes
     * updatePageInfo start playback itself.
     */
    private var lastSelectedPage = -1
    /**
     * Page whose video was last started; selectPage starts playback for a new index and only
     * resumes for the same one.
     */
    private var lastFocusedIndex = -1
    private val downloader by lazy {
        TemplateDownloader()
    }

    companion object {

        fun createFragment(): ChooseTemplateFragment {
            return ChooseTemplateFragment()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_grouplist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Giving the root a click listener makes it consume taps, so they are not passed to views
        // behind it.
        lytRoot.setOnClickListener(NoOpClickListener)
        setupListeners()
        // Templates set before the view existed are loaded now that the bound views are available.
        if (pendingLoad) {
            loadTemplates()
        }
    }

    /**
     * 设置数据
     */
    fun setTemplates(list: List<GroupTplBean>?) {
        // A null or empty list is ignored and the previous templates stay.
        list ?: return
        if (list.isEmpty()) return
        templates.clear()
        // Any List implementation passed by callers is copied into the backing list.
        templates.addAll(list)
        // Views cannot be touched before the fragment is added, so loading is deferred.
        if (!isAdded) {
            pendingLoad = true
            return
        }
        loadTemplates()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does nothing here; onHiddenChanged(false) covers that case. Join state
        // is reset because onPause may have cancelled a download.
        if (!isHidden) {
            isJoining = false
            setJoinEnabled(true)
            val page = vpTemplate.currentItem
            selectPage(page)
        }
    }

    override fun onPause() {
        super.onPause()
        // Downloads are cancelled only when a join is in progress, but the player is reset either
        // way.
        if (isJoining) {
            downloader.cancelAll()
        }
        currentFragment?.reset()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isJoining) {
                downloader.cancelAll()
            }
            currentFragment?.reset()
        } else {
            isJoining = false
            setJoinEnabled(true)
            selectPage(vpTemplate.currentItem)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // Unlike pause and hide, this cancels unconditionally.
        downloader.cancelAll()
    }

    private fun setupListeners() {
        vpTemplate.groupViewpagerInit()
        vpTemplate.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Labels update as soon as a page is selected, while playback waits for the scroll
                // to become idle.
                updatePageInfo()
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 滑动停止后延迟选中当前页
                    disposable?.dispose()
                    // Disposing the previous timer means only the latest settle selects a page;
                    // visibility is checked again when the timer fires.
                    disposable = Observable.timer(100L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer {
                                if (!isVisibleToUser) return@Consumer
                                val page = vpTemplate.currentItem
                                selectPage(page)
                            })
                }
            }

        })
        // Keeps up to four pages on each side alive.
        vpTemplate.offscreenPageLimit = 4
        vpTemplate.setPageTransformer(true, ScalePageTransformer())
        vpTemplate.enableChangePageByClick = true

        ivClose.setOnClickListener {
            listener?.onClose()
        }
        llShoot.setOnClickListener {
            if (isJoining) {
                return@setOnClickListener
            }
            // An empty list makes the tap a no-op, before joinTemplate indexes templates.
            if (templates.isEmpty()) {
                return@setOnClickListener
            }
            joinTemplate()
        }

        vpTemplate.adapter = adapter

        val screenType = ScreenUtils.getScreenType()
        // The bottom margin is 33 dp for screen type 2, or type 1 without a navigation bar;
        // otherwise it is 33 + 46 = 79 dp.
        val params = if (screenType == 2 || (screenType == 1 && !ScreenUtils.hasNavigationBar(context))) {
            DimenUtils.dpToPx(33f)
        } else {
            DimenUtils.dpToPx(33f) + DimenUtils.dpToPx(46f)
        }
        llShoot.setBottomMargin(params)

    }

    /**
     * 加载模板数据
     */
    private fun loadTemplates() {
        pendingLoad = false
        // Resetting both indices to -1 makes updatePageInfo treat page 0 as new and start its
        // playback.
        lastSelectedPage = -1
        lastFocusedIndex = -1
        adapter.data = templates
        adapter.notifyDataSetChanged()
        // If the pager is already at 0, onPageSelected may not fire, so updatePageInfo is called
        // directly.
        vpTemplate.currentItem = 0
        updatePageInfo()
        // Posting waits until the pager has laid out its pages, since currentFragment can be null
        // right after notifyDataSetChanged.
        vpTemplate.post {
            currentFragment?.startPlay(vpTemplate.currentItem)
        }
    }

    /**
     * 播放视频
     */
    private fun selectPage(position: Int) {
        val fragment = currentFragment
        // Example: after a swipe from page 2 to 3, the idle timer calls selectPage(3), which sees
        // 2 != 3 and calls startPlay(3); a later onResume on page 3 only calls resumePlay.
        if (lastFocusedIndex != position) {
            fragment?.startPlay(position)
            lastFocusedIndex = position
        } else {
            fragment?.resumePlay()
        }
    }

    /**
     * 更新页数等
     */
    private fun updatePageInfo() {
        // Runs only when the list is non-empty and the page changed; after a load,
        // lastSelectedPage is -1, so the first call always passes.
        if (templates.size > 0 && lastSelectedPage != vpTemplate.currentItem) {
            val bean = templates[vpTemplate.currentItem]
            val eventLogger = EventLogger.get()
            eventLogger.logShow("choose_template", null, null, mapOf("template_name" to bean.tplName))

            tvTemplateName.text = bean.tplName
            tvCurrentPosition.text = "${vpTemplate.currentItem + 1}"
            tvTemplateCount.text = ResourceUtils.getFormattedString(R.string.capturelib_group_count, templates.size)

            releasePreviousPage()

            // Only the first display after a load starts playback here; later page changes wait
            // for the idle timer.
            if (lastSelectedPage == -1) {
                selectPage(vpTemplate.currentItem)
            }
            lastSelectedPage = vpTemplate.currentItem
        }
    }

    /**
     * 释放之前的播放器
     */
    private fun releasePreviousPage() {
        // Nothing is released when there was no previous page or the pager is still on it.
        if (lastSelectedPage > -1 && lastSelectedPage != vpTemplate.currentItem) {
            val prevFragment = adapter.getPageView(lastSelectedPage)

            prevFragment?.turnToNormalStatus(false)

            if (prevFragment != null) {
                // The download state is cleared only when the page's template has a non-null
                // tplId.
                prevFragment.templateData?.tplId?.let {
                    prevFragment.updateDownloadState(false)
                }
            }
            prevFragment?.pausePlay()
            // A join started on the old page is abandoned: every download is cancelled and the
            // shoot button re-enabled.
            downloader.cancelAll()
            setJoinEnabled(true)
            isJoining = false
        }
    }

    /**
     * True from onVisibleChanged until onUserInvisible; it gates the settle timer and every
     * download callback.
     */
    private var isVisibleToUser = false
    override fun onVisibleChanged(isFirstVisible: Boolean) {
        super.onVisibleChanged(isFirstVisible)
        this.isVisibleToUser = true

        // On first visibility nothing is selected here; first playback comes from loadTemplates.
        if (!isFirstVisible) {
            isJoining = false
            setJoinEnabled(true)
            // 选中对应page
            val page = vpTemplate.currentItem
            selectPage(page)
        }
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        isVisibleToUser = false
        if (isJoining) {
            downloader.cancelAll()
        }
        // Stops a pending settle timer from starting playback while the fragment is invisible.
        disposable?.dispose()
        // 停止播放视频
        currentFragment?.reset()
    }

    /**
     * Pauses the preview, logs the join, then downloads the current template's file and passes the
     * path on through the listener.
     */
    private fun joinTemplate() {
        isJoining = true

        currentFragment?.pause()

        val bean = templates[vpTemplate.currentItem]

        EventLogger.get().logEvent(getPageName(), "join", null, mapOf("template_name" to bean.tplName))

        val url = bean.tplFileLUrl
        // Without a URL the join is rolled back and the preview resumed; the button was never
        // disabled.
        if (url.isNullOrEmpty()) {
            isJoining = false
            currentFragment?.resume()
            return
        }
        currentFragment?.updateDownloadState(true)
        setJoinEnabled(false)
        // A null version is sent as an empty string. Each callback returns early while the
        // fragment is invisible, leaving isJoining to be reset when it becomes visible again;
        // otherwise work is posted to the UI thread.
        downloader.downloadTemplate(bean.tplId, url, bean.tplVersion ?: "", object : TemplateDownloader.DownloadCallback {
            override fun onProgress(templateId: Long, progress: Float) {
                if (!isVisibleToUser) return
                activity?.runOnUiThread {
                    currentFragment?.updateDownloadProgress(templateId, progress)
                }
            }

            override fun onSuccess(templateId: Long, filePath: String?) {
                if (!isVisibleToUser) return
                activity?.runOnUiThread {
                    isJoining = false
                    setJoinEnabled(true)
                    // Uses the bean captured at tap time, not whatever page is current now.
                    val model = CaptureGroupModel(bean.tplId, filePath)
                    model.version = bean.tplVersion
                    listener?.onTemplateChosen(model)
                }
            }

            override fun onError(templateId: Long, errorMsg: String) {
                if (!isVisibleToUser) return
                activity?.runOnUiThread {
                    isJoining = false
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.capture_download_template_failed))
                    setJoinEnabled(true)
                    currentFragment?.updateDownloadState(false)
                    currentFragment?.resume()
                }
            }

            override fun onTimeout(templateId: Long) {
                if (!isVisibleToUser) return
                activity?.runOnUiThread {
                    isJoining = false
                    ToastUtils.showMessage(ResourceUtils.getString(R.string.capture_download_template_failed))
                    setJoinEnabled(true)
                    currentFragment?.resume()
                }
            }

        })
    }

    private fun setJoinEnabled(isEnable: Boolean) {
        llShoot.isClickable = isEnable
        llShoot.isEnabled = isEnable
        // A disabled button is drawn at 70% opacity.
        llShoot.alpha = if (isEnable) 1F else 0.7F
    }

    override fun getPageName(): String = "choose_template"

    /**
     * Implemented by the host to receive the chosen template or the close request.
     */
    interface Listener {
        fun onTemplateChosen(model: CaptureGroupModel)
        fun onClose()
    }

    /**
     * 吸收点击事件
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // NOP
        }
    }

}
