/*
 * Hosts the editing screen for one captured item: the intent's CaptureInfo picks a video editor
 * (type 1) or a photo editor (type 2), which readIntent creates and attachFragment places into the
 * container. The fragments report back through this activity as their listener, and it routes
 * their requests to login checks and RecorderRouter screens. Results from the screens opened with
 * request codes 999, 1000 and 1001 come back through onActivityResult and go to the video editor.
 * exitPage clears the listeners before the activity closes.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.collection.ArrayMap
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.contract.PreviewHostCallbacks
import com.quavarex.swipeback.SwipeManager
import com.lorrenia.baserecord.control.RecordPlaybackListener
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.router.RecorderRouter
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper

class CaptureEditActivity : BaseActivity2(), PreviewHostCallbacks, RecordPlaybackListener {

    companion object {
    }

    /**
     * 视频编辑
     */
    private var videoEditFragment: CaptureEditFragment? = null
    /**
     * 图片编辑
     */
    private var photoEditFragment: PictureEditFragment? = null

    /**
     * Value of the "capture_source" extra; passed to the video editor and added to the page-open
     * parameters.
     */
    private var captureSource: String? = null
    private var captureInfo: CaptureInfo? = null

    // 是否要回传
    private var isStartForResult: Boolean = false
    // Loading view
    private val mLoading by lazy { STProgress(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // readIntent runs before super.onCreate, so captureInfo, captureSource and the fragment
        // instances are already set when the base class starts.
        readIntent()
        super.onCreate(savedInstanceState)
        // The full-screen flag is set only on devices without a notch; notched devices keep the
        // status bar.
        if (!DeviceUtils2.hasNotch(this)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Navigation bar colours are set only where the platform API exists (Lollipop, P), and any
        // Exception or Error is logged, so styling never stops the screen from opening.
        if (ScreenUtils.hasNavigationBar(this)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.navigationBarColor = ResourceUtils.getColor2(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.navigationBarDividerColor = ResourceUtils.getColor2(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
        setContentView(R.layout.capturelib_activity_edit)
        CacheManager.getInstance().emit(AdMuteEvent(4))
        // attachFragment needs the layout set above, because it places the editor into that
        // layout's container.
        attachFragment()
        SendBindHelper.bind(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    private fun readIntent() {
        captureSource = this.intent.getStringExtra("capture_source")
        captureInfo = intent.getParcelableExtra<CaptureInfo>("extra_capture_info")
        isStartForResult = intent.getBooleanExtra("key_is_start_for_result", false)
        val topicName = intent?.getStringExtra("topic_name")

        // With no CaptureInfo the page closes and no fragment is created, so attachFragment later
        // adds nothing.
        if (captureInfo == null) {
            exitPage()
        }
        captureInfo?.apply {
            // Any other type creates no fragment, and attachFragment then finishes the activity.
            when (type) {
                1 -> {
                    videoEditFragment = CaptureEditFragment.newInstance(this, captureSource, topicName)
                }
                2 -> {
                    photoEditFragment = PictureEditFragment.newInstance(this, isStartForResult)
                }
            }
        }
    }

    private fun attachFragment() {
        captureInfo?.apply {
            when (type) {
                1 -> {
                    // The listener is set after commit; commit is asynchronous, so the listener is
                    // in place before the fragment's own lifecycle runs.
                    videoEditFragment?.let {
                        supportFragmentManager.beginTransaction()
                                .replace(R.id.fl_container_capturelib_activity_edit, it)
                                .commit()
                        it.editListener = this@CaptureEditActivity
                    }
                }
                2 -> {
                    photoEditFragment?.let {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.fl_container_capturelib_activity_edit, it)
                            .commit()
                        it.setListener(this@CaptureEditActivity)
                    }
                }
                else -> {
                    finish()
                }
            }
        }
    }

    /**
     * Back presses go to whichever editor exists instead of closing the activity directly; the
     * editor decides whether to leave, for example through exitPage.
     */
    override fun onBackPressed() {
        videoEditFragment?.handleBack()
        photoEditFragment?.goBack()
    }

    /**
     * Listeners are cleared first so that no fragment callback reaches this activity while it
     * finishes.
     */
    override fun exitPage() {
        videoEditFragment?.editListener = null
        photoEditFragment?.setListener(null)
        supportFinishAfterTransition()
    }

    override fun onSaveInfo(info: CaptureInfo?) {
        info?.let { openCapture(it) }
    }

    /**
     * A video (type 1) needs a successful login before it goes to publishing, and a false login
     * result does nothing. Every other type opens the picture screen with no login.
     */
    private fun openCapture(info: CaptureInfo) {
        when (info.type) {
            1 -> {
                RxLoginHelper(this).requestLogin(false, LoginTips.loginTipPost).subscribe {
                    if (it) {
                        RecorderRouter.jumpToPublishVideo(this@CaptureEditActivity, info)
                    }
                }
            }
            else -> {
                RecorderRouter.jumpToPicassoActivity(this@CaptureEditActivity, info)
            }
        }
    }

    /**
     * Returns the editor's result Intent to the caller with RESULT_OK and closes.
     */
    override fun onActivityResult2(intent: Intent) {
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBack() {
        // Request code 1000 is one of the codes that onActivityResult forwards to the video
        // editor.
        RecorderRouter.jumpToAt(this, 1000)
    }

    override fun onFinish() {
        RecorderRouter.jumpToTopic(this, 1001)
    }

    /**
     * Saving a draft also waits on login, and a false result leaves the user on this page.
     */
    override fun onCaptureInfo(info: CaptureInfo) {
        RxLoginHelper(this).requestLogin(false, LoginTips.loginTipsDefault).subscribe {
            if (it) {
                RecorderRouter.jumpToSaveDraft(this@CaptureEditActivity, info)
            }
        }
    }

    override fun getPageName(): String {
        // Falls back to "video_edit" whenever the matching fragment is missing; for example, type
        // 2 with no photo fragment still reports "video_edit".
        return when (captureInfo?.type) {
            1 -> videoEditFragment?.pageName ?: "video_edit"
            2 -> photoEditFragment?.getPageName() ?: "video_edit"
            else -> "video_edit"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are dropped, so leaving the cover screen through its toolbar forwards
        // nothing. Only the video editor receives results, and 999 is the request code that
        // VideoCoverActivity.start uses.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 999
                || requestCode == 1000
                || requestCode == 1001) {
            videoEditFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun pageOpenRecordPara(): MutableMap<String, Any?>? {
        // CaptureInfo is read again from the intent instead of the field; song_id is added only
        // for a video whose background music has a non-null id.
        val preParams = intent.getParcelableExtra<CaptureInfo>("extra_capture_info")
        val params = super.pageOpenRecordPara() ?: ArrayMap<String, Any?>()
        params["capture_source"] = captureSource
        if (preParams != null) {
            if (preParams.type == 1) {
                preParams.videoInfo.audioBGM?.id?.apply { params["song_id"] = this }
            }
        }
        return params
    }

    override fun onDestroy() {
        // Overwrites the stored "key_capture_post" value each time the activity is destroyed.
        DiskCache.getInstance().putString(App.INSTANCE, "key_capture_post", "")
        SendBindHelper.unbind(this)
        super.onDestroy()
    }

    override fun startPlayback() {
        // The loading overlay is shown while playback starts and removed in stopPlayback, while
        // pausePlayback closes the page instead.
        mLoading.show(false, false, DeviceUtils2.isWithoutNotch)
    }

    override fun pausePlayback() {
        finish()
    }

    override fun stopPlayback() {
        mLoading.dismiss()
    }

    override fun setMusicPath(publishType: String) { }

    fun onPlaybackCompleted() {
    }
}
