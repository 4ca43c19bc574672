/*
 * Hosts two recording screens, a capture fragment and a song-record fragment, in one container,
 * and lets a swipeable mode strip switch between them. onCreate reads string extras, then shows
 * the fragment picked by the presenter's current index. setupModeList hands the mode names to the
 * presenter, and onModesLoaded builds the pager from the result. A switch hides and releases the
 * visible fragment, then shows or adds the other one and passes over its filter model. Callbacks
 * from the fragments hide the strip, or restore it according to the hideModeSwitcher flag.
 */
package com.lorrenia.quasato.mixrecord.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.listener.CaptureFragmentListener
import com.quasato.lorrenia.capturelib.capture.event.PropsHolder
import com.quasato.lorrenia.capturelib.capture.ui.CaptureFragment
import com.lorrenia.baserecord.CaptureStore
import com.lorrenia.baserecord.control.RecordControl
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.baserecord.view.viewpagergallery.GalleryViewPager
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.recorder.recorderlib.record.fragment.SongRecordFragment
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.recorderinterfacelib.control.RecorderControl
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.quasato.lofter.post.PostActivityCloser
import com.lorrenia.quasato.mixrecord.MixRecordCallback
import com.lorrenia.quasato.mixrecord.MixRecordPresenter
import com.lorrenia.quasato.mixrecord.ui.adapter.ModeAdapter
import com.lorrenia.quasato.mixrecord.ui.presenter.DefaultMixRecordPresenter
import com.lorrenia.stvideosdk.core.surface.STSurfaceView

/**
 * Serves as the MVP view for the presenter and as host for both fragments; it passes itself twice
 * to each fragment factory and receives their RecorderControl and CaptureFragmentListener
 * callbacks.
 */
class MixRecordActivity : MvpActivity<MixRecordPresenter, MixRecordCallback>(), CaptureFragmentListener, RecordSurfaceHost, RecorderControl, MixRecordCallback {
    private val flContainer: ConstraintLayout by ViewFinder.bindView<ConstraintLayout>(this, R.id.fl_container_activity_mix_record)
    private val svCameraPreview: STSurfaceView by ViewFinder.bindView<STSurfaceView>(this, R.id.rpv_surface_activity_mix_record)
    private val llModeSwicher: LinearLayout by ViewFinder.bindView<LinearLayout>(this, R.id.ll_switch_mode_activity_mix_record)
    private val vpSwitchMode: GalleryViewPager by ViewFinder.bindView<GalleryViewPager>(this, R.id.vp_switch_mode_activity_mix_record)

    /**
     * Mode handed to the fragment factories; it comes from the KEY_MODE extra and is later set to
     * MODE_HOLD_BOTH or MODE_RECORD_GROUP by the pager.
     */
    private var currentMode: Int = 0
    private var containerData: SMMediaBean? = null
    private var bgmModel: CaptureAudioModel? = null
    /**
     * True when the request-code extra is present and non-empty; null and "" both give false.
     */
    private var hasRequestCode: Boolean = false
    /**
     * Comes from the extra or from a cached PropsHolder event, and is set back to 0 after every
     * fragment show.
     */
    private var propsId: Long = 0L
    private var mixRecordType: Int = 0
    private var modes: Array<String>? = null
    private var captureGroup: CaptureGroupModel? = null
    private var config: DuetEntranceInfo? = null
    private var promotionId: String? = null
    /**
     * Each fragment is created once and kept, because switching hides it rather than removing it,
     * so a later switch reuses the same instance.
     */
    private var recordFragment: BaseFragment2? = null
    private var captureFragment: BaseFragment2? = null
    /**
     * When true, updateModeSwitcherVisibility keeps the strip invisible; a missing extra counts as
     * "true".
     */
    private var hideModeSwitcher: Boolean = false
    private var albumEnabled = false

    override fun createPresenter(): MixRecordPresenter = DefaultMixRecordPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.debug("MixRecordActivity onCreate!!!!!!")
        super.onCreate(savedInstanceState)
        // The full-screen flag is set only when ScreenUtils reports screen type 0.
        if (ScreenUtils.getScreenType() == 0) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (ScreenUtils.hasNavigationBar(this)) {
            // Both Exception and Error are caught, so a failing colour call is only logged and
            // onCreate goes on.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.navigationBarColor = ResourceUtils.getColor2(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.navigationBarDividerColor = ResourceUtils.getColor2(R.color.black)
                }
            } catch (ex: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", ex)
            } catch (ex: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", ex)
            }
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_mix_record)
        // Runs after setContentView because it edits the layout params of the inflated preview
        // view.
        anchorModeSwitcher()
        try {
            // Extras arrive as strings and are parsed here; a non-numeric value throws and lands
            // in the catch below, which logs and finishes. With no type extra, "0" gives
            // MIX_RECORD_TYPE_CAPTURE.
            mixRecordType = (intent.getStringExtra(KEY_TYPE) ?: "0").toInt()
            // Without a KEY_MODE extra the mode parses to 2.
            currentMode = (intent.getStringExtra(KEY_MODE) ?: if (mixRecordType == MIX_RECORD_RECORD_GROUP) "2" else "2").toInt()
            // Needs both mixRecordType and currentMode parsed first, since it tests the two
            // together.
            fixModeForCapability()
            // toBoolean is true only for "true" in any letter case; any other value disables the
            // album.
            albumEnabled = (intent.getStringExtra(KEY_ALBUM) ?: "true").toBoolean()
            hasRequestCode = (intent.getStringExtra(KEY_REQUESTCODE)?.isNotEmpty() == true)
            propsId = (intent.getStringExtra(KEY_PROPS_ID) ?: "0").toLong()
            bgmModel = intent.getParcelableExtra<CaptureAudioModel>("key_bgm_model")
            containerData = intent.getParcelableExtra<SMMediaBean>("container data")
            promotionId = intent.getStringExtra(KEY_PROMO_ID)
            captureGroup = intent.getParcelableExtra<CaptureGroupModel>("capture_group_model")
            hideModeSwitcher = (intent.getStringExtra(KEY_HIDE_MODESWITCHER) ?: "true").toBoolean()
            config = DuetEntranceInfo.fetchCurrent()
            CaptureStore.setCaptureTopicName(intent.getStringExtra(KEY_HASHTAGID))
            CaptureStore.setCaptureSongId(intent.getStringExtra(KEY_CAPTURE_RECORDING_SONG_ID))
            // The index stored here chooses the first fragment at the check a few lines below.
            presenter.setCurrentIndex(mixRecordType)
            var props: PropsDbModel? = null
            // The local props is passed to showCaptureFragment below, so it is non-null there only
            // if the event is delivered before that call.
            addDisposable(CacheManager.getInstance().get(PropsHolder::class.java).subscribe { event ->
                propsId = event.props.propsId
                props = event.props
            })
            // The cached PropsHolder is removed once it has been subscribed to.
            CacheManager.getInstance().remove(PropsHolder::class.java)
            if (hideModeSwitcher) hideModeSwitcher()
            // Index 1 shows the song recorder; any other index shows the capture fragment with the
            // props read above.
            if (presenter.getCurrentIndex() == MIX_RECORD_TYPE_SONG_RECORD) {
                showRecordFragment(currentMode, containerData, propsId, SOURCE_RECORDING, getSourceName(), config)
            } else {
                showCaptureFragment(currentMode, albumEnabled, hasRequestCode, propsId, promotionId, bgmModel, captureGroup, SOURCE_CAPTURE, getSourceName(), config, props)
            }
        } catch (ex: Exception) {
            AppLog.error("Please transmit right extra string", ex)
            finish()
        }
        setupModeList()
        onInitComplete()
    }

    override fun onResume() {
        super.onResume()
        CacheManager.getInstance().emit(AdMuteEvent(11))
    }

    private fun fixModeForCapability() {
        // Group mode falls back when the device lacks group support: type 0 with mode 6 becomes
        // mode 3 (MODE_HOLD_BOTH); song-record launches keep their mode.
        if (mixRecordType == MIX_RECORD_TYPE_CAPTURE && currentMode == MODE_RECORD_GROUP && !CaptureFacade.isDeviceSupportGroup()) {
            currentMode = MODE_HOLD_BOTH
        }
    }

    private fun anchorModeSwitcher() {
        // On screen type 2, or type 1 without a navigation bar, the preview is constrained to
        // start below the mode strip instead of under it.
        if (ScreenUtils.getScreenType() == 2 ||
                (ScreenUtils.getScreenType() == 1 && !ScreenUtils.hasNavigationBar(this))) {
            val params = svCameraPreview.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = R.id.ll_switch_mode_activity_mix_record
            svCameraPreview.layoutParams = params
        }
    }

    private fun setupModeList() {
        val modes = ResourceUtils.getStringArray2(R.array.mix_record_mode)
        presenter.loadModes(modes, currentMode)
    }

    /**
     * Hides and releases the capture fragment first, then creates the song-record fragment through
     * RecorderBridge on first use, with the current propsId and the entrance from the config.
     */
    private fun showRecordFragment(type: Int, data: SMMediaBean?, propsId: Long, source: String?, enterFrom: String?, info: DuetEntranceInfo?) {
        detachCaptureFragment()
        if (recordFragment == null) {
            recordFragment = RecorderBridge.createSongRecordFragment(data, presenter.getController(), this, this, propsId, source, enterFrom, info?.entrance)
            // The factory result must implement RecordControl; the throw is caught in onCreate but
            // not when a switch comes from the pager.
            if (recordFragment !is RecordControl) {
                throw RuntimeException("The fragment in MixRecordActivity must implement IBaseRecordFuc!!!")
            }
        }
        recordFragment?.let { recordFragment ->
            if (recordFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .show(recordFragment)
                    .commit()
                recordFragment as RecordControl
                recordFragment.start()
                recordFragment.pause()
                recordFragment.filterModel = (captureFragment as? RecordControl)?.filterModel
            } else {
                (recordFragment as SongRecordFragment).setFilterBeautyModel((captureFragment as? RecordControl)?.filterModel)
                supportFragmentManager.beginTransaction()
                    .add(R.id.fl_container_activity_mix_record, recordFragment)
                    .commit()
            }
        }
        // Clears the one-time values: after launching with a propsId of 42, the first fragment
        // gets 42 and any fragment created later gets 0.
        resetPendingArgs()
    }

    /**
     * Same steps as showRecordFragment, mirrored: the record fragment is detached, and the capture
     * fragment is built through CaptureFacade with type, album, group and background music.
     */
    private fun showCaptureFragment(type: Int, hasAlbum: Boolean, hasRequestCode: Boolean, propsId: Long, promoId: String?, bgm: CaptureAudioModel?, group: CaptureGroupModel?, source: String?, enterFrom: String?, info: DuetEntranceInfo?, props: PropsDbModel? = null) {
        detachRecordFragment()
        if (captureFragment == null) {
            captureFragment = CaptureFacade.createCaptureFragment(type, hasAlbum, hasRequestCode, propsId, promoId, bgm,
                group, source, enterFrom, info?.entrance, presenter.getController(), this, this)
            if (captureFragment !is RecordControl) {
                throw RuntimeException("The fragment in MixRecordActivity must implement IBaseRecordFuc!!!")
            }
        }
        captureFragment?.let { fragment ->
            fragment as CaptureFragment
            // Runs on every show, so a pager switch, which leaves props at its default, sets props
            // to null.
            fragment.setProps(props)
            if (fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .show(fragment)
                    .commit()
                fragment as RecordControl
                // Only a fragment shown again gets the new mode as its filter type; a new one got
                // the mode through the factory.
                fragment.setFilterType(type)
                fragment.start()
                fragment.pause()
                fragment.filterModel = (recordFragment as? RecordControl)?.filterModel
            } else {
                fragment.setFilterBeautyModel((recordFragment as? RecordControl)?.filterModel)
                supportFragmentManager.beginTransaction()
                    .add(R.id.fl_container_activity_mix_record, fragment)
                    .commit()
            }
        }
        resetPendingArgs()
    }

    /**
     * Only an added fragment is released and hidden; a fragment that was never added is left
     * alone.
     */
    private fun detachCaptureFragment() {
        captureFragment?.let { fragment ->
            if (fragment.isAdded) {
                (fragment as RecordControl).release()
                supportFragmentManager.beginTransaction()
                    .hide(fragment)
                    .commit()
            }
        }
    }

    private fun detachRecordFragment() {
        recordFragment?.let { fragment ->
            if (fragment.isAdded) {
                (fragment as RecordControl).release()
                supportFragmentManager.beginTransaction()
                    .hide(fragment)
                    .commit()
            }
        }
    }

    private fun resetPendingArgs() {
        propsId = 0
        promotionId = null
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Swipe-back is turned off for this screen.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    override fun onModesLoaded(modes: Array<String>?) {
        this.modes = modes
        setupModePager()
    }

    private fun setupModePager() {
        // With zero or one mode there is nothing to switch, so the strip is hidden and no pager is
        // built.
        val size = modes?.size ?: 0
        if (size <= 1) {
            hideModeSwitcher()
            return
        }
        // The offscreen page limit is the mode count capped at 5, so three modes give 3.
        vpSwitchMode.offscreenPageLimit = size.coerceAtMost(5)
        // The start page is found by matching localized labels: song record picks "sing", group
        // mode picks the group label, else the 30s label. indexOf gives -1 when the label is
        // absent; ?: 0 covers only null modes.
        val index = when {
            presenter.getCurrentIndex() == MIX_RECORD_TYPE_SONG_RECORD -> modes?.indexOf(ResourceUtils.getString3(R.string.sing)) ?: 0
            currentMode == MODE_RECORD_GROUP -> modes?.indexOf(ResourceUtils.getString3(R.string.mode_capture_group)) ?: 0
            else -> modes?.indexOf(ResourceUtils.getString3(R.string.mode_capture_30s)) ?: 0
        }
        val adapter = ModeAdapter(this, modes, index)
        vpSwitchMode.adapter = adapter
        // Touches on the surrounding strip are passed to the pager, so a swipe outside the pager's
        // bounds still turns pages.
        llModeSwicher.setOnTouchListener { _, event ->
            vpSwitchMode.dispatchTouchEvent(event)
        }
        // The current item is set before the listener is added, so the start page does not trigger
        // a fragment switch.
        vpSwitchMode.currentItem = index
        vpSwitchMode.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Loops over the pager's child views, each cast to TextView, making the selected
                // label bold white and the others normal white_70.
                val size = vpSwitchMode.childCount
                for (i in 0 until size) {
                    val selectStr = modes?.get(position)
                    val title = vpSwitchMode.getChildAt(i) as TextView
                    if (selectStr == title.text.toString()) {
                        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        title.setTextColor(ResourceUtils.getColor2(R.color.white))
                    } else {
                        title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        title.setTextColor(ResourceUtils.getColor2(R.color.white_70))
                    }
                }
                //不断的更改模式...
                when (modes?.get(position)) {
                    ResourceUtils.getString3(R.string.mode_capture_30s) -> {
                        // No switch is made when capture is already showing and the presenter
                        // supports the current mode; otherwise capture opens in MODE_HOLD_BOTH
                        // with no group model.
                        if (presenter.getCurrentIndex() == MIX_RECORD_TYPE_CAPTURE && presenter.isModeSupported(currentMode)) return
                        selectCaptureType()
                        AppLog.debug("MIX_RECORD_TYPE_CAPTURE:::MODE_HOLD_BOTH select!!!")
                        this@MixRecordActivity.currentMode = MODE_HOLD_BOTH
                        showCaptureFragment(currentMode, albumEnabled, hasRequestCode, propsId, promotionId, bgmModel, null, SOURCE_CAPTURE, getSourceName(), config)
                        presenter.setCurrentIndex(MIX_RECORD_TYPE_CAPTURE)
                    }
                    ResourceUtils.getString3(R.string.sing) -> {
                        // Already in song record means no work; otherwise the recorder is shown
                        // with the current mode and container data.
                        if (presenter.getCurrentIndex() == MIX_RECORD_TYPE_SONG_RECORD) return
                        selectSongType()
                        AppLog.debug("MIX_RECORD_TYPE_SONG_RECORD select!!!")
                        showRecordFragment(currentMode, containerData, propsId, SOURCE_RECORDING, getSourceName(), config)
                        presenter.setCurrentIndex(MIX_RECORD_TYPE_SONG_RECORD)
                    }
                    ResourceUtils.getString3(R.string.mode_capture_group) -> {
                        // Skipped only if capture is already in group mode, so moving from the 30s
                        // mode to the group mode still rebuilds the capture setup.
                        if (presenter.getCurrentIndex() == MIX_RECORD_TYPE_CAPTURE && currentMode == MODE_RECORD_GROUP) return
                        selectCaptureType()
                        AppLog.debug("MIX_RECORD_TYPE_CAPTURE:::MODE_RECORD_GROUP select!!!")
                        this@MixRecordActivity.currentMode = MODE_RECORD_GROUP
                        showCaptureFragment(currentMode, albumEnabled, hasRequestCode, propsId, promotionId,
                            bgmModel, captureGroup, SOURCE_CAPTURE, getSourceName(), config)
                        presenter.setCurrentIndex(MIX_RECORD_TYPE_CAPTURE)
                    }
                }
            }
        })
    }

    /**
     * Both helpers only pass the chosen type to the presenter; setCurrentIndex is updated
     * separately after the fragment is shown.
     */
    private fun selectSongType() = presenter.selectMode(MIX_RECORD_TYPE_SONG_RECORD)

    private fun selectCaptureType() = presenter.selectMode(MIX_RECORD_TYPE_CAPTURE)

    /**
     * Called by a fragment when recording starts; the strip is hidden but the flag is untouched,
     * so a later update can show it again.
     */
    override fun start() {
        hideModeSwitcher()
    }

    override fun onCaptureStart() {
        hideModeSwitcher()
    }

    override fun onCaptureStop() {
        updateModeSwitcherVisibility()
    }

    override fun setAccompEnabled(accompEnabled: Boolean) {
        if (accompEnabled) hideModeSwitcher() else updateModeSwitcherVisibility()
    }

    /**
     * Sets the flag as well, so every later updateModeSwitcherVisibility call keeps the strip
     * invisible.
     */
    override fun stop() {
        hideModeSwitcher = true
        hideModeSwitcher()
    }

    override fun onCaptureStateChanged(start: Boolean) {
        if (start) hideModeSwitcher() else updateModeSwitcherVisibility()
    }

    override fun setEarphoneEnabled(headsetEnabled: Boolean) {
        if (headsetEnabled) hideModeSwitcher() else updateModeSwitcherVisibility()
    }

    /**
     * Restores the strip only if hideModeSwitcher is false; INVISIBLE keeps its space in the
     * layout.
     */
    private fun updateModeSwitcherVisibility() {
        llModeSwicher.visibility = if (hideModeSwitcher) View.INVISIBLE else View.VISIBLE
    }

    private fun hideModeSwitcher() {
        llModeSwicher.visibility = View.INVISIBLE
    }

    override fun pause() {

    }

    override fun resume() {

    }

    /**
     * Closes the activity, running any shared-element return transition.
     */
    override fun startPreview() {
        supportFinishAfterTransition()
    }

    /**
     * super is not called: back press only asks the visible fragment to stop, and leaving the
     * screen is left to that fragment (for example through startPreview).
     */
    override fun onBackPressed() {
        // Both checks run; since a switch hides the other fragment, normally only one receives
        // stop().
        if (recordFragment?.isHidden == false) {
            (recordFragment as? RecordControl)?.stop()
        }
        if (captureFragment?.isHidden == false) {
            (captureFragment as? RecordControl)?.stop()
        }
    }

    override fun setFlipped(flipped: Boolean) {
        if (flipped) hideModeSwitcher() else updateModeSwitcherVisibility()
    }

    override fun handleIntent(intent: Intent) {
        // Returns the given intent to the caller as RESULT_OK and then closes.
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Fragments get the preview surface through RecordSurfaceHost.
     */
    override fun getSurfaceView(): STSurfaceView = svCameraPreview

    fun onSurfaceReady() {
    }

    override fun getPageName() = "mix_record"

    override fun getPageParams(): Map<String, Any> {
        // The page params hold the background-music id as song_id only when that extra was passed;
        // otherwise they fall back to the superclass.
        val audioModel = intent.getParcelableExtra<CaptureAudioModel>("key_bgm_model") ?: return super.getPageParams()
        return ArrayMap<String, Any>().apply { put("song_id", audioModel.id) }
    }

    private fun onInitComplete() {
    }

    /**
     * Holds the extra keys, the mode and type codes, and the start helper; every extra is read in
     * onCreate as a string.
     */
    companion object Launcher {
        private const val KEY_TYPE = "mix_record_type"
        private const val KEY_MODE = "mode"
        private const val KEY_REQUESTCODE = "key_request_code"
        private const val KEY_PROPS_ID = "key_props_id"
        /**
         * start writes the bean under this key; onCreate reads the same string as a literal.
         */
        private const val KEY_DATA = "container data"
        private const val KEY_PROMO_ID = "promotion_id"
        private const val KEY_HASHTAGID = "hashTagId"
        private const val KEY_CAPTURE_RECORDING_SONG_ID = "capture_recording_song_id"
        private const val KEY_HIDE_MODESWITCHER = "hide_mode_switcher"
        private const val KEY_ALBUM = "album"

        /**
         * The two capture modes the pager can choose between, compared with currentMode.
         */
        private const val MODE_HOLD_BOTH = 3
        private const val MODE_RECORD_GROUP = 6

        private const val SOURCE_RECORDING = "recording"
        private const val SOURCE_CAPTURE = "capture"

        /**
         * Values compared with the presenter's current index: 0 selects capture and 1 selects song
         * record.
         */
        const val MIX_RECORD_TYPE_CAPTURE = 0
        const val MIX_RECORD_RECORD_GROUP = 1
        const val MIX_RECORD_TYPE_SONG_RECORD = 1

        /**
         * Closes open post screens, then puts the bean, the type and each config entry as string
         * extras, so keys such as "mode" or "album" arrive through config. With REORDER_TO_FRONT
         * an existing instance is brought forward and onCreate does not read the new extras.
         */
        fun start(context: Context, mixType: String, bean: SMMediaBean?, config: Map<String, String>? = null) {
            PostActivityCloser.closePostActivities()
            val intent = Intent(context, MixRecordActivity::class.java)
            intent.putExtra(KEY_DATA, bean)
            intent.putExtra(KEY_TYPE, mixType)

            config?.forEach { (k, v) ->
                intent.putExtra(k, v)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }
}
