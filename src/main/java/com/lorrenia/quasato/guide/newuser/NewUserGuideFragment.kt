/*
 * Shows a new-user guide popup: a pager of guide videos, a matching horizontal strip of star
 * avatars, a title and subtitle, and actions that play or sing the current recording and then
 * finish the host activity. A GuideVideoBean from the arguments reaches setGuideVideo, which fills
 * the pager adapter and the star list and then, after a short post, loads page 0. Every page
 * change runs loadPage, which updates the cover, the texts and the logging, and highlightStar.
 * Once the first load has run, loadPage also asks the presenter to open the video and wires that
 * page's surface. Each page holder gets its own Surface in setupSurface, but only the current
 * page's surface is handed to the presenter. Presenter callbacks (onStateChanged,
 * onProgressUpdate) then update the current page's loading view, cover, play button and seek bar.
 */
package com.lorrenia.quasato.guide.newuser

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.rtlviewpager.CompatibleRtlViewPager
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.break_.launch.SongPlayGuard
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.guide.stars.StarsAdapter as GuideFeedAdapter
import com.lorrenia.quasato.guide.newuser.bean.GuideVideoBean
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.task.helper.PublishTaskHelper
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.state.UserGuideStateManager
import com.lorrenia.quasato.utils.AudioConfig
import com.lorrenia.quasato.view.STSeekBar

/**
 * Serves as the view for the guide presenter and as the log source; createPresenter supplies a
 * GuideVideoPresenter.
 */
class NewUserGuideFragment : MvpSupportFragment<BaseGuidePresenter, GuideVideoView>(), LogRecordSource, GuideVideoView {
    /**
     * Created with the fragment so that onViewCreated can give it this fragment and the data; most
     * methods reach the current page's views through its position-keyed holders.
     */
    private val videoAdapter = VideoPagerAdapter()
    private lateinit var vpGuideVideos: CompatibleRtlViewPager
    private lateinit var rlGuideBtn: View
    private lateinit var tvGuideVideoDesc: TextView
    private lateinit var tvGuideVideoTitle: TextView
    private lateinit var ivClose: ImageView
    private lateinit var tvGuideTitle: TextView
    private lateinit var tvGuideDesc: TextView
    private lateinit var lytOuter: AspectFrameLayout
    private lateinit var rccStars: RecyclerView
    private lateinit var ivStarCover: ImageView
    private lateinit var ivMoreStars: ImageView
    private lateinit var tvGuideBtn: TextView

    /**
     * False until loadPage has run once; page selections pass it as both setDataSource and start,
     * so no video is opened before the first load.
     */
    private var initialized: Boolean = false
    /**
     * Last page that loadPage handled; it is read before being overwritten, so moving from page 1
     * to page 2 resets page 1's seek bar.
     */
    private var currentPosition: Int = 0
    /**
     * Created on the thread that constructs the fragment; it carries the delayed first-page load,
     * and onDestroyView clears all of its callbacks.
     */
    private val handler = Handler()
    private val rvStarAdapter: LegoAdapter by lazy { LegoAdapter() }

    /**
     * Null until setGuideVideo; play, sing, loadPage, bindItemClick and initStarList each do
     * nothing while it is null.
     */
    private var guideVideoBean: GuideVideoBean? = null

    override fun createPresenter(): BaseGuidePresenter = GuideVideoPresenter()

    /**
     * Clears the dismissed state in UserGuideStateManager on detach, as finishActivity also does.
     */
    override fun onDetach() {
        super.onDetach()
        UserGuideStateManager.resetDismissed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_new_video_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivClose = view.findViewById(R.id.iv_close)
        tvGuideTitle = view.findViewById(R.id.tv_guide_title)
        tvGuideDesc = view.findViewById(R.id.tv_guide_desc)
        vpGuideVideos = view.findViewById(R.id.rtl_vp_guide_videos)
        tvGuideVideoTitle = view.findViewById(R.id.tv_guide_video_title)
        tvGuideVideoDesc = view.findViewById(R.id.tv_guide_video_desc)
        tvGuideBtn = view.findViewById(R.id.tv_guide_btn)
        rlGuideBtn = view.findViewById(R.id.rl_guide_btn)
        ivMoreStars = view.findViewById(R.id.bt_more_stars)
        rccStars = view.findViewById(R.id.rcc_star_head)
        lytOuter = view.findViewById(R.id.lyt_outer)
        ivStarCover = view.findViewById(R.id.iv_bg_cover)

        // Keeps up to three pages on each side of the current one instantiated, so their holders
        // stay in the adapter's map.
        vpGuideVideos.offscreenPageLimit = 3
        vpGuideVideos.adapter = videoAdapter
        vpGuideVideos.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Before the first load, initialized is false, so this only updates texts and
                // bindings; afterwards it also opens and starts the selected video.
                loadPage(position, initialized, initialized)
                highlightStar(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        // The close click is logged after the finish request, using the page that StateManager
        // holds at that moment.
        ivClose.setOnClickListener {
            finishActivity()
            EventLogger.getInstance().logClick("popup", "task_close", StateManager.getInstance().page, null)
        }
        // Starts singing the recording of the current pager index before the activity finishes.
        rlGuideBtn.setOnClickListener {
            sing()
            finishActivity()
        }
        // The video title and description both play the current recording and close the popup.
        tvGuideVideoTitle.setOnClickListener {
            play()
            finishActivity()
        }
        tvGuideVideoDesc.setOnClickListener {
            play()
            finishActivity()
        }
        // Adds MainActivity to the application's content activity set for the life of this view;
        // onDestroyView removes it.
        QuasaToApplication.getContentActivities().add(MainActivity::class.java)
        // The adapter needs this reference so that instantiateItem can call setupSurface for each
        // new page.
        videoAdapter.setFragment(this)
        // Reads the bean stored under the key that newInstance writes; a missing or differently
        // typed value leaves the popup without data.
        arguments?.apply {
            (getParcelable<Parcelable>("sm_data") as? GuideVideoBean)?.let {
                setGuideVideo(it)
            }
        }
        // Logs the popup impression once per view creation.
        EventLogger.getInstance().logShow("popup", "task", StateManager.getInstance().page, null)
    }

    /**
     * Plays the current page's recording from position 0 and clears the existing queue; the trend
     * log stores the page index as text, for example "2" for the third page. A null link anywhere
     * in the chain makes this a no-op.
     */
    private fun play() {
        guideVideoBean?.tweetContainerBeans?.get(vpGuideVideos.currentItem)
                ?.tweetBean
                ?.recoding?.let {
                    val trendLog = TweetTrendLogBean(getPage(), "${vpGuideVideos.currentItem}", 0, "", "")
                    val options = PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSource()))
                    options.setClearQueue(true)
                    options.setStartPosition(0)
                    options.setTrendLog(trendLog)
                    PlayerFacade.playRecording(it, options, getSource())
                    logSongTask(it)
                }
    }

    /**
     * Builds an SMMediaBean for the current page and chooses its media type from the recording.
     * For collab recordings that are not joins, it launches recording directly and skips
     * startSing.
     */
    private fun sing() {
        guideVideoBean?.tweetContainerBeans
                ?.get(vpGuideVideos.currentItem)
                ?.tweetBean?.recoding?.let {
                    logSingTask(it)
                    val selectedBean =
                            SMMediaBean()
                                    .setSong(it.song)
                                    .setRecording(it.recording)
                                    .setUserInvite(it.user_invite)
                                    .setUser(it.user)
                                    .apply {
                                        setIndex(vpGuideVideos.currentItem)
                                        tagId = -1
                                        // The order of the branches matters: a normal solo gives
                                        // "audio" first, and when collab is disabled in
                                        // AudioConfig even a video collab join maps to
                                        // "audio_collab_join".
                                        setMediaType(when {
                                            it.recording.isNormalSolo -> "audio"
                                            it.recording.isAudioCollabJoin || !AudioConfig.isCollabEnabled -> "audio_collab_join"
                                            it.recording.isVideoCollabJoin -> "video_collab_join"
                                            else -> {
                                                // collab recordings that are not joins go straight to recording
                                                RecordingLauncher.launchRecording(context, it, vpGuideVideos.currentItem, this@NewUserGuideFragment)
                                                // Publish runs here too, because return@let skips
                                                // the publish call after startSing.
                                                PublishTaskHelper.publish()
                                                return@let
                                            }
                                        })
                                    }
                    SongPlayGuard.startSing(context, selectedBean, this)
                    PublishTaskHelper.publish()
                }
    }

    /**
     * The type is "deeplink" when AppPreferences2.isFromFaceBook is set and "recommend" otherwise;
     * recording_id and media_type are added only when they are non-null.
     */
    private fun logSingTask(recordings: Recordings) {
        val params = mutableMapOf<String, Any>()
        if (AppPreferences2.isFromFaceBook) {
            params["type"] = "deeplink"
        } else {
            params["type"] = "recommend"
        }
        recordings.recording?.id?.let { params["recording_id"] = it }
        recordings.recording?.media_type?.let { params["media_type"] = it }
        EventLogger.getInstance().logClick("popup", "task_sing", StateManager.getInstance().page, params)
    }

    /**
     * Same parameters as logSingTask, but it logs a "task_song" click after play.
     */
    private fun logSongTask(recordings: Recordings) {
        val params = mutableMapOf<String, Any>()
        if (AppPreferences2.isFromFaceBook) {
            params["type"] = "deeplink"
        } else {
            params["type"] = "recommend"
        }
        recordings.recording?.id?.let { params["recording_id"] = it }
        recordings.recording?.media_type?.let { params["media_type"] = it }
        EventLogger.getInstance().logClick("popup", "task_song", StateManager.getInstance().page, params)
    }

    /**
     * The position indexes straight into tweetContainerBeans. setDataSource decides whether the
     * presenter opens the video and the surface is wired, and start is passed on to openVideo.
     * When the page's holder is not instantiated yet, the texts and cover still update but no view
     * wiring happens.
     */
    private fun loadPage(position: Int, setDataSource: Boolean, start: Boolean) {
        val viewHolder = videoAdapter.getViewHolder(position)
        guideVideoBean?.tweetContainerBeans?.let { beans ->
            beans[position].let {
                val tweetBean = it.tweetBean
                val recording = tweetBean?.recoding
                loadCover(recording?.recording?.cover_image)
                if (setDataSource) {
                    presenter.openVideo(recording, start)
                }

                // Joins the song and the user name with " - " only when both are present: "Hello"
                // and "Ann" give "Hello - Ann", only "Ann" gives "Ann", and neither gives empty
                // text.
                tvGuideVideoTitle.text = StringBuffer().apply {
                    val songName = it.tweetBean?.recoding?.songName
                    val userName = it.tweetBean?.recoding?.user?.name
                    if (!songName.isNullOrEmpty()) {
                        append(songName)
                    }
                    if (!userName.isNullOrEmpty()) {
                        if (isEmpty())
                            append(userName)
                        else
                            append(" - ").append(userName)
                    }
                }
                tvGuideVideoDesc.text = it.tweetBean?.recoding?.user?.name
                // Logs a "task_song" show event on every page load, including the first one.
                logTaskSong(it)
            }
        }
        viewHolder?.let { holder ->
            if (setDataSource) {
                // Wires the new page's surface, then hides and zeroes the seek bar of the page
                // being left, which is still in currentPosition.
                setupSurface(holder, position)
                resetSeekBar(currentPosition)
            }
            // Rebinds the tap handler on every load so that it captures this position's bean.
            bindItemClick(holder, position)
        }
        currentPosition = position
        if (!initialized) {
            initialized = true
        }
    }

    /**
     * A null URL returns early and leaves the previous background cover in place.
     */
    private fun loadCover(url: String?) {
        url ?: return
        GlideSdk.with(this@NewUserGuideFragment)
                .load(url)
                .transform(CenterCrop())
                .into(ivStarCover)
    }

    /**
     * Show-event counterpart of logSongTask, built from a container bean rather than a Recordings.
     */
    private fun logTaskSong(bean: TweetContainerBean) {
        val params = mutableMapOf<String, Any>()
        if (AppPreferences2.isFromFaceBook) {
            params["type"] = "deeplink"
        } else {
            params["type"] = "recommend"
        }
        bean.tweetBean?.recoding?.recording?.id?.let { params["recording_id"] = it }
        bean.tweetBean?.recoding?.recording?.media_type?.let { params["media_type"] = it }
        EventLogger.getInstance().logShow("popup", "task_song", StateManager.getInstance().page, params)
    }

    /**
     * Tapping the page while the presenter is in an error or idle state reopens the recording
     * without a start flag, rewires the surface and then starts playback explicitly.
     */
    private fun bindItemClick(viewHolder: VideoHolder, i: Int) {
        guideVideoBean?.tweetContainerBeans?.let { beans ->
            val bean = beans[i]
            viewHolder.innerLayout?.setOnClickListener namelessFun@{
                if (presenter.isError() || presenter.isIdle()) {
                    presenter.openVideo(bean.tweetBean?.recoding)
                    setupSurface(viewHolder, i)
                    presenter.startPlayback()
                    return@namelessFun
                }
                if (viewHolder.playButton != null) {
                    viewHolder.playButton?.setImageResource(R.drawable.icon_play_big)
                }
                if (!presenter.isPlaying()) {
                    presenter.pausePlayback()
                    viewHolder.playButton?.visibility = View.VISIBLE
                } else {
                    presenter.startPlayback()
                    viewHolder.playButton?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Does nothing when that position has no instantiated holder.
     */
    private fun resetSeekBar(itemToChange: Int) {
        videoAdapter.getViewHolder(itemToChange)?.apply {
            seekBar?.apply {
                visibility = View.GONE
                progress = 0
            }
        }
    }

    /**
     * Must run after onViewCreated has bound the views, which it touches directly. The field is
     * set first because initStarList reads guideVideoBean. setData drops all old holders. The
     * first page is loaded from a 30 ms post: loadPage(0, false, false) fills in the texts, cover,
     * log and tap binding without opening video, and it sets initialized so that later selections
     * do open video.
     */
    fun setGuideVideo(bean: GuideVideoBean) {
        this.guideVideoBean = bean

        // The more-stars button is shown only for a non-empty linkUrl, but its click listener is
        // set in every case.
        bean.linkUrl.apply {
            ivMoreStars.visibility = if (!this.isNullOrEmpty()) View.VISIBLE else View.GONE
        }.also {
            ivMoreStars.setOnClickListener {
                DeepLinkHandler.openUrlIfNetworkAvailable(context, bean.linkUrl)
                finishActivity()
            }
        }
        initStarList()
        tvGuideTitle.text = bean.title
        tvGuideDesc.text = bean.subTitle
        val tweetContainerBeans = bean.tweetContainerBeans
        videoAdapter.setData(tweetContainerBeans)
        handler.postDelayed({
            vpGuideVideos.setCurrentItem(0, false)
            loadPage(0, false, false)
        }, 30L)

    }

    /**
     * Re-attaches the current page's surface to the presenter, if that page already has one.
     */
    override fun onResume() {
        super.onResume()
        videoAdapter.getViewHolder(vpGuideVideos.currentItem)?.apply {
            surface?.let {
                presenter.attachSurface(it)
            }
        }
    }

    /**
     * Hands the current page's surface to presenter.setSurface when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        videoAdapter.getViewHolder(vpGuideVideos.currentItem)?.apply {
            surface?.let {
                presenter.setSurface(it)
            }
        }
    }

    /**
     * Releases and clears the current page's surface, detaches the adapter from this fragment,
     * cancels the pending first-page load and unregisters MainActivity, all before the superclass
     * tears down the view.
     */
    override fun onDestroyView() {
        videoAdapter.getViewHolder(vpGuideVideos.currentItem)?.apply {
            presenter.releaseSurface(surface)
            surface?.release()
            surface = null
        }
        videoAdapter.clearAll()
        handler.removeCallbacksAndMessages(null)
        QuasaToApplication.getContentActivities().remove(MainActivity::class.java)
        super.onDestroyView()
    }

    /**
     * Every view is nullable because findViewById yields null for ids absent from the inflated
     * layout; surface is filled in and cleared by the listener that setupSurface installs.
     */
    class VideoHolder(val itemView: View) {
        val innerLayout: EnhancedRelativeLayout? = itemView.findViewById(R.id.lyt_inner)
        val textureView: TextureView? = itemView.findViewById(R.id.ttr_video)
        val coverImage: ImageView? = itemView.findViewById(R.id.img_cover)
        val playButton: ImageButton? = itemView.findViewById(R.id.imb_media)
        val loadingView: STLoadingView? = itemView.findViewById(R.id.csm_loading)
        val seekBar: STSeekBar? = itemView.findViewById(R.id.play_seek_bar)
        var surface: Surface? = null
    }

    /**
     * Without a surface, it installs a texture listener that creates the Surface when the texture
     * becomes available. With an existing surface, it attaches that surface straight away if the
     * page is current. In both paths only the current page's surface reaches the presenter.
     */
    fun setupSurface(holder: VideoHolder, position: Int) {
        if (holder.surface == null) {
            holder.textureView?.let { textureView ->
                textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                        val localSurface = Surface(surface)
                        holder.surface = localSurface
                        // Checked at callback time, because the user may have paged away before
                        // the texture became ready.
                        if (position == vpGuideVideos.currentItem) {
                            presenter.attachSurface(localSurface)
                        }
                    }

                    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                    }

                    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                        holder.surface?.let { localSurface ->
                            if (position == vpGuideVideos.currentItem) {
                                presenter.setSurface(localSurface)
                            }
                            localSurface.release()
                            holder.surface = null
                        }
                        // Returning true lets the TextureView release the SurfaceTexture itself
                        // after this call.
                        return true
                    }

                    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    }

                }
            }
        } else {
            if (position == vpGuideVideos.currentItem) {
                presenter.attachSurface(holder.surface!!)
            }
        }
    }

    /**
     * Sets the max and the progress on the current page's seek bar only; startAnim is not read
     * here.
     */
    fun updateSeekBar(startAnim: Boolean, max: Int, progress: Int) {
        videoAdapter.getViewHolder(vpGuideVideos.currentItem)?.apply {
            seekBar?.max = max
            seekBar?.progress = progress
        }
    }

    /**
     * Stores the bean under "sm_data", the key that onViewCreated reads back.
     */
    companion object Factory {
        fun newInstance(bean: GuideVideoBean): NewUserGuideFragment = NewUserGuideFragment().apply {
            arguments = Bundle().apply {
                putParcelable("sm_data", bean)
            }
        }
    }

    /**
     * Resets the dismissed state before finishing; when the fragment is not attached to an
     * activity, only the reset happens.
     */
    fun finishActivity() {
        UserGuideStateManager.resetDismissed()
        activity?.finish()
    }

    /**
     * Changes only the current page's views. An error shows the cover, the play button and a
     * no-network toast. Loading shows the spinner over the cover. Ready hides both, and willPlay
     * then decides whether the seek bar or the play button appears.
     */
    override fun onStateChanged(state: Int, willPlay: Boolean) {
        val viewHolder = videoAdapter.getViewHolder(vpGuideVideos.currentItem)
        // 0: error, 1: loading, 2: ready
        when (state) {
            0 -> {
                viewHolder?.coverImage?.visibility = View.VISIBLE
                viewHolder?.loadingView?.visibility = View.GONE
                viewHolder?.playButton?.visibility = View.VISIBLE
                ToastUtils.showToast(R.string.play_err_no_network)
            }
            1 -> {
                viewHolder?.loadingView?.visibility = View.VISIBLE
                viewHolder?.coverImage?.visibility = View.VISIBLE
                viewHolder?.playButton?.visibility = View.GONE
            }
            2 -> {
                viewHolder?.loadingView?.visibility = View.GONE
                viewHolder?.coverImage?.visibility = View.GONE
                if (willPlay) {
                    viewHolder?.playButton?.visibility = View.GONE
                    viewHolder?.seekBar?.visibility = View.VISIBLE
                } else {
                    viewHolder?.playButton?.visibility = View.VISIBLE
                    viewHolder?.seekBar?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds one GuideFeedState per video, so star index i matches page i, and clicking a star
     * pages the pager smoothly, which fires onPageSelected.
     */
    private fun initStarList() {
        rvStarAdapter.f(true)
        rvStarAdapter.d(true)
        rvStarAdapter.f(GuideFeedAdapter(object : GuideFeedAdapter.StarClickListener {
            override fun onStarClick(position: Int) {
                vpGuideVideos.setCurrentItem(position, true)
            }
        }))
        rccStars.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rccStars.adapter = rvStarAdapter
        guideVideoBean?.apply {
            tweetContainerBeans?.apply {
                val initBean: MutableList<Any> = mutableListOf()
                this.forEachIndexed { index, tweetContainerBean ->
                    val bean = GuideFeedAdapter.GuideFeedState().apply {
                        coverUrl = tweetContainerBean.guideStarAvatar
                        // For a normal solo it uses the song's sing_count, and otherwise the joins
                        // string parsed as an Int, with "0" when that string is null; a
                        // non-numeric string makes toInt throw.
                        singCount = if (tweetContainerBean.tweetBean?.recoding?.recording?.isNormalSolo == true) {
                            tweetContainerBean.tweetBean?.recoding?.song?.sing_count ?: 0
                        } else {
                            (tweetContainerBean.tweetBean?.recoding?.recording?.joins ?: "0").toInt()
                        }
                        // A zero count falls back to displayNum: a collab with joins "12" shows
                        // 12, while joins null or "0" shows displayNum, or 0 when that is null.
                        if (singCount == 0) {
                            singCount = tweetContainerBean.tweetBean?.displayNum ?: 0
                        }
                        solo = tweetContainerBean.tweetBean?.recoding?.recording?.isNormalSolo
                        this.position = index
                        // Only the first star starts enabled, matching page 0, which loads first.
                        enabled = index == 0
                        avatarUrl = tweetContainerBean.tweetBean?.user?.avatar


                    }
                    initBean.add(bean)
                }
                rvStarAdapter.c(initBean)
            }
        }


    }

    /**
     * Each GuideFeedState is enabled only when its position equals the selected page, the whole
     * list is redrawn, and the scroll to that star is posted 10 ms later.
     */
    private fun highlightStar(position: Int) {
        rvStarAdapter.f().forEach {
            if (it is GuideFeedAdapter.GuideFeedState) {
                it.enabled = it.position == position
            }
        }
        rvStarAdapter.notifyDataSetChanged()
        rccStars.postDelayed(object : Runnable {
            override fun run() {
                rccStars.smoothScrollToPosition(position)
            }
        }, 10)
    }

    /**
     * Falls back to an empty string when StateManager has no page; getSource below does the same.
     */
    override fun getPage(): String {
        return StateManager.getInstance().page ?: ""
    }

    override fun getSource(): String {
        return StateManager.getInstance().source ?: ""
    }

    /**
     * Passes durationToAnim on as the seek bar max and the parameter currentPosition as its
     * progress; that parameter shadows the field of the same name.
     */
    override fun onProgressUpdate(startAnim: Boolean, durationToAnim: Int, currentPosition: Int) {
        updateSeekBar(startAnim, durationToAnim, currentPosition)
    }

    /**
     * Keeps the page data and the holders of the pages that currently exist, keyed by position, so
     * the fragment can reach any live page's views.
     */
    class VideoPagerAdapter : PagerAdapter() {
        private val tweetContainerBeans = mutableListOf<TweetContainerBean>()
        private val viewHolders = HashMap<Int, VideoHolder>()
        private var fragment: NewUserGuideFragment? = null

        /**
         * Each page's key object is its inflated root view.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int = tweetContainerBeans.size

        fun setFragment(fragment: NewUserGuideFragment) {
            this.fragment = fragment
        }

        /**
         * Inflates a page, loads its cover with a placeholder for loading and errors, shows the
         * play button, asks the fragment to wire the surface while the fragment is still set, and
         * records the holder under its position.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_user_new_video, container, false)
            val holder = VideoHolder(view)
            val bean = tweetContainerBeans[position]
            holder.coverImage?.let { image ->
                GlideSdk.with(image)
                    .load(bean.tweetBean?.recoding?.recording?.cover_image)
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(image)
            }
            holder.playButton?.visibility = View.VISIBLE
            fragment?.setupSurface(holder, position)
            viewHolders[position] = holder
            container.addView(view)
            return view
        }

        /**
         * Every page counts as changed, so notifyDataSetChanged destroys and recreates all
         * instantiated pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * Old holders are cleared before the notify, so lookups return null until the pages are
         * instantiated again.
         */
        fun setData(datas: List<TweetContainerBean>) {
            tweetContainerBeans.clear()
            tweetContainerBeans.addAll(datas)
            viewHolders.clear()
            notifyDataSetChanged()
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
            viewHolders.remove(position)
        }

        /**
         * Returns null for any position that is not instantiated now or was cleared by setData or
         * clearAll.
         */
        fun getViewHolder(position: Int): VideoHolder? {
            return viewHolders[position]
        }

        /**
         * Once the fragment is cleared, pages created later get no surface setup.
         */
        fun clearAll() {
            fragment = null
            viewHolders.clear()
        }
    }
}
