/*
 * Hosts the screen shown after a song is recorded. It loads the recording either from the intent's
 * parcel or from a stored draft, attaches a SongEditFragment, and turns the fragment's callbacks
 * into save-draft and publish flows. Both flows first pass the duration gate in checkDuration,
 * then ask for login, then have the fragment save the recording on an IO thread and navigate with
 * the emitted path, or without it on error or when there is no fragment. Dialogs for short takes
 * or no network also log an analytics event through reportRecordEvent. onCreate must run
 * loadRecordInfo before attachFragment, because the fragment is created there.
 */
package com.lorrenia.recorder.recorderlib.preview.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.baserecord.control.RecordPlaybackListener
import com.lorrenia.baserecord.util.RecordUtils
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.router.RecorderRouter
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.isActivityAlive
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.SMRecordActivity
import com.lorrenia.recorder.recorderlib.log.RecordEventReporter
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient
import com.lorrenia.recorder.recorderlib.preview.contract.RecordListener
import com.lorrenia.recorder.recorderlib.helper.RecordDurationChecker
import com.lorrenia.recorderinterfacelib.model.SongRecordDraftInfo
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.parms.effect.AECustomParam
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.utils.NativeLibLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Acts as the fragment's listener through RecordListener and RecordPlaybackListener, so most
 * overrides below are calls coming back from SongEditFragment.
 */
class SongEditActivity : BaseActivity2(), RecordPlaybackListener, RecordListener {

    /**
     * Created in loadRecordInfo and left null when loading fails. Every use is null-safe, so
     * callbacks after a failed load either do nothing or take the fallback navigation.
     */
    private var editFragment: SongEditFragment? = null
    /**
     * Set from the intent parcel or rebuilt from a draft, then read by the duration checks and by
     * both analytics reports.
     */
    private var songRecordInfo: SongRecordInfo? = null

    private var sessionId: String? = null

    /**
     * Lazy, so the progress dialog is only built the first time startPlayback runs; the
     * loadingDialog getter just returns this instance.
     */
    private val loadingDialogLazy: STProgress by lazy { STProgress(this) }
    private val loadingDialog: STProgress
        get() = loadingDialogLazy

    override fun onPreviewDismissed() {
    }

    /**
     * Save-draft path. Nothing happens unless the duration check passes and the user ends up
     * logged in. The fragment saves with true, and the emitted path becomes the vocal coverUrl
     * before the jump. On error the jump still happens, with the info left unchanged.
     */
    override fun onInfoUpdate(recordInfo: SongRecordInfo) {
        if (checkDuration(recordInfo, "save")) {
            RxLoginHelper(this).requestLogin(false, LoginTips.loginTipsDefault)
                    .subscribe { isLogin ->
                        if (isLogin) {
                            // The trailing elvis branch runs when there is no fragment or
                            // saveRecording returns null, and goes straight to the save-draft
                            // screen.
                            editFragment?.saveRecording(true)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.let { pathObservable ->
                                pathObservable.subscribe(
                                        Consumer { path ->
                                            recordInfo.audioInfo.audioVocal?.coverUrl = path
                                            RecorderRouter.jumpToSaveDraftRecording(this, recordInfo)
                                        }, Consumer {
                                    RecorderRouter.jumpToSaveDraftRecording(this, recordInfo)
                                })
                            } ?: let {
                                RecorderRouter.jumpToSaveDraftRecording(this, recordInfo)
                            }
                        }
                    }
        }
    }

    /**
     * Passed as the first argument to both analytics calls in reportRecordEvent.
     */
    override fun getPageName(): String {
        return "recording"
    }

    override fun onInit() {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // On failure loadRecordInfo has already called finishEdit, so the window setup and layout
        // are skipped.
        if (!loadRecordInfo()) {
            return
        }
        // The window is forced fullscreen only when ScreenUtils reports screen type 0.
        if (ScreenUtils.getScreenType() == 0) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (ScreenUtils.hasNavBar(this)) {
            // Both Exception and Error are caught and only logged, so a failure while styling the
            // navigation bar never stops the screen from opening.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.navigationBarColor = ResourceUtils.getColor2(R.color.black)
                }
                // The divider colour property exists only from API 28, hence the separate version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.navigationBarDividerColor = ResourceUtils.getColor2(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }

        }
        // The layout must be set before attachFragment, because the transaction replaces into a
        // container from this layout.
        setContentView(R.layout.recorderlib_activity_edit)
        // Emits AdMuteEvent(4) on the CacheManager bus each time the screen is created.
        CacheManager.getInstance().emit(AdMuteEvent(4))
        attachFragment()
    }

    /**
     * 加载录音记录
     */
    private fun loadRecordInfo(): Boolean {
        // Becomes true only when the info was rebuilt from a stored draft; it is handed to the
        // fragment as its needSave flag.
        var needSave = false
        // 0 is the default when the extra is absent, so only positive ids are looked up as drafts.
        val draftId = getIntent().getLongExtra("key_recording_id", 0)
        songRecordInfo = getIntent().getParcelableExtra("extra_capture_info")
        // A parcelled info always wins; the draft store is consulted only when no parcel was
        // passed.
        if (draftId > 0 && songRecordInfo == null) {
            val draft = RecordingRepository.getInstance().findRecordingById(draftId)
            // Drafts with progress of at least 1 are rebuilt from their JSON extras. Lower
            // progress sends the id to the older save-draft route and leaves songRecordInfo null,
            // so the activity then finishes.
            if (draft.progress >= 1) {
                // If parsing yields null, songRecordInfo stays null and the check below finishes
                // the screen.
                val draftInfo = SongRecordDraftInfo.fromJsonStr(draft.extras, draft.progress)
                songRecordInfo = draftInfo?.songRecordInfo
                songRecordInfo?.draftId = draftId
                needSave = true
            } else {
                RecorderRouter.jumpToSaveDraftRecordingOld(this, draftId)
            }
        }
        if (songRecordInfo == null) {
            finishEdit()
            return false
        }
        // The !! cannot throw here, because the null case returned above.
        editFragment = SongEditFragment.newInstance(songRecordInfo!!, needSave)
        // Sends the finish-sing report with song id and score every time loading succeeds, so
        // again on each new onCreate.
        reportFinishSing(songRecordInfo?.mediaInfo?.songId, songRecordInfo!!.scoreModel.score)
        return true
    }

    private fun attachFragment() {
        // Both guards only matter if this runs without a successful loadRecordInfo; otherwise
        // neither value is null.
        songRecordInfo ?: return
        val fragment = editFragment ?: return
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_container_recorderlib_activity_edit, fragment)
                .commit()
        // The listener is set after commit; finishEdit clears it again.
        fragment.setListener(this)
    }

    override fun onBackPressed() {
        // super is not called, so the system back action never closes the screen on its own; the
        // fragment decides.
        editFragment?.handleBackPress()
    }

    fun finishEdit() {
        // Detaching the listener first means late fragment callbacks no longer reach this activity
        // while it finishes.
        editFragment?.setListener(null)
        supportFinishAfterTransition()
    }

    override fun onRecordReady(info: SongRecordInfo) {
        publish(info)
    }

    /**
     * Publish path. It runs only after the duration check passes and the network is up. Login uses
     * the post tips, the publish-dialog preference is cleared, and the fragment saves with false
     * before the publish screen opens.
     */
    private fun publish(recordInfo: SongRecordInfo) {
        // takeIf turns a false check into null, so the block runs only on true; the return inside
        // exits publish itself.
        checkDuration(recordInfo, "public").takeIf { checker -> checker }?.let {
            if (NetworkUtils.isNetworkConnected(App.INSTANCE.applicationContext).not()) {
                showRetryDialog("public", "error:has no network!!!", recordInfo)
                return
            }
            RxLoginHelper(this).requestLogin(false, LoginTips.loginTipPost)
                    .subscribe { isLogin ->
                        if (isLogin) {
                            UserPreferences.instance.needShowPublishDialog = false
                            val pathObservable = editFragment?.saveRecording(false)

                            pathObservable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.let { pathObservable ->
                                pathObservable.subscribe(
                                        Consumer { path ->
                                            recordInfo.audioInfo.audioVocal?.coverUrl = path
                                            RecorderRouter.jumpToPublishRecording(this, recordInfo)
                                        }, Consumer {
                                    RecorderRouter.jumpToPublishRecording(this, recordInfo)
                                })
                            } ?: let {
                                RecorderRouter.jumpToPublishRecording(this, recordInfo)
                            }

                        }
                    }
        }
    }

    /**
     * Duration is the vocal end minus start in ms. Chorus invites use the free-style limit or must
     * match the song length within 1000 ms. Other recordings take the first matching when branch.
     * Limits are seconds times 1000: with a 30-second limit, a 25000 ms take fails and shows the
     * too-short dialog.
     */
    private fun checkDuration(info: SongRecordInfo, action: String): Boolean {
        // -1 when there is no vocal info, so a missing vocal fails every positive minimum.
        val duration = info.audioInfo?.audioVocal?.let { (it.endTime - it.startTime) } ?: -1

        if (info.isChorusInvite) {
            if (info.isFreeStyle) {
                if (duration < RecordDurationChecker.getFreeStyleLimit() * 1000L) {
                    val message = ResourceUtils.getString(R.string.recorderlib_preview_dialog_too_short_text, RecordDurationChecker.getFreeStyleLimit())
                    showTooShortDialog(action, message, "error:time too short!!!")
                    return false
                }
            } else {
                // The gap counts in both directions: with a 180000 ms song, a 178500 ms take gives
                // 1500 and fails. A missing media duration counts as 0, so any take over 1000 ms
                // fails.
                if (abs(duration - (info.mediaInfo?.durationTime ?: 0)) > 1000) {
                    val message = ResourceUtils.getString(R.string.recorderlib_preview_dialog_collab_invite_too_short_text)
                    showTooShortDialog(action, message, "error:time too short!!!")
                    return false
                }
            }
        } else {
            // The when has no else, so a recording matching no branch falls through to true. Hook
            // takes are tested before clip takes.
            when {
                info.isSoloHook && duration < RecordDurationChecker.getSoloHookLimit() * 1000L -> {
                    val soloHookLimitMessage = ResourceUtils.getString(R.string.recorderlib_preview_dialog_too_short_text, RecordDurationChecker.getSoloHookLimit())
                    showTooShortDialog(action, soloHookLimitMessage, "error:time too short!!!")
                    return false
                }
                info.isSoloClipMediaType && duration < RecordDurationChecker.getMinLimit() * 1000L -> {
                    val minLimitMessage = ResourceUtils.getString(R.string.recorderlib_preview_dialog_too_short_text, RecordDurationChecker.getMinLimit())
                    showTooShortDialog(action, minLimitMessage, "error:time too short!!!")
                    return false
                }
                !info.isSoloHook && !info.isSoloClipMediaType && duration < RecordDurationChecker.getDefaultLimit() * 1000L -> {
                    val defaultLimitMessage = ResourceUtils.getString(R.string.recorderlib_preview_dialog_too_short_text, RecordDurationChecker.getDefaultLimit())
                    showTooShortDialog(action, defaultLimitMessage, "error:time too short!!!")
                    return false
                }
            }
        }
        return true
    }

    /**
     * The dialog appears only while the activity is not destroyed, but the event is reported
     * either way. Its button saves with true and opens the save-draft screen, even when publish
     * triggered it, with the same fallbacks as onInfoUpdate.
     */
    private fun showRetryDialog(action: String, message: String, recordInfo: SongRecordInfo) {
        if (!isActivityDestroyed()) {
            RecordUtils.showNetworkErrorDialog(this, object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    editFragment?.saveRecording(true)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                            ?.let { click ->
                                click.subscribe(
                                        {
                                            recordInfo.audioInfo.audioVocal?.coverUrl = it
                                            RecorderRouter.jumpToSaveDraftRecording(this@SongEditActivity, recordInfo)
                                        },
                                        {
                                            RecorderRouter.jumpToSaveDraftRecording(this@SongEditActivity, recordInfo)
                                        })
                            }
                            ?: let {
                                RecorderRouter.jumpToSaveDraftRecording(this@SongEditActivity, recordInfo)
                            }
                }
            })
        }
        reportRecordEvent(action, message)
    }

    /**
     * OK only dismisses, through the shared DialogDismissListener; restart asks the fragment to
     * retry. The error code is reported even when the activity is no longer alive and the dialog
     * is not shown.
     */
    private fun showTooShortDialog(action: String, message: String, errorCode: String) {
        val dialog = createTwoButtonDialog(this,
                null,
                message,
                ResourceUtils.getString(R.string.recorderlib_ok),
                DialogDismissListener,
                ResourceUtils.getString(R.string.recorderlib_dialog_restart),
                DialogInterface.OnClickListener { _, _ ->
                    editFragment?.retryRecording()
                })
        if (isActivityAlive(this)) {
            dialog?.show()
        }
        reportRecordEvent(action, errorCode)
    }

    override fun onRecordStart() {
        // Request code 1000; the result comes back through onActivityResult to the fragment.
        RecorderRouter.jumpToAt(this, 1000)
    }

    override fun onRecordEnd() {
        // Request code 1001, returned the same way as 1000.
        RecorderRouter.jumpToTopic(this, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped here, so the fragment only sees RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        editFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun startPlayback() {
        // Shows the lazily built progress dialog, passing the notch flag from DeviceUtils2.
        loadingDialog.show(false, false, DeviceUtils2.isWithoutNotch)
    }

    override fun stopPlayback() {
        loadingDialog.dismiss()
    }

    override fun setMusicPath(publishType: String) {
        // Logs success under the given type; only "save" and "public" produce an event in
        // reportRecordEvent.
        reportRecordEvent(publishType, "success")
    }

    override fun pausePlayback() {
        // Finishes the activity directly, without clearing the fragment listener as finishEdit
        // does.
        finish()
    }

    private fun getAudioMode(): Int {
        // Falls back to mic mode 0 when no record data is stored.
        return SMRecordDataUtils.get()?.micMode ?: 0
    }

    /**
     * Gathers latency and reverb values, then sends a summary for "save" or a result for "public";
     * any other action sends nothing. Any exception is printed and swallowed, so reporting never
     * breaks the save or publish flow.
     */
    private fun reportRecordEvent(action: String, result: String) {
        try {
            val audioLatency = NativeLibLoader.getAudioInfo(this)?.latency ?: 0
            val latencyDefault = SMRecordDataUtils.get().latencyInfo?.latencyDefault ?: 0
            val effect = songRecordInfo?.audioInfo?.audioVocal?.effect
            // Both stay -1 unless the vocal effect is CUSTOM with AECustomParam values.
            var reverbWet = -1f
            var roomSize = -1f
            if (effect?.effectType == EffectType.CUSTOM) {
                val effectParams = effect?.effectParams
                if (effectParams is AECustomParam) {
                    reverbWet = effectParams.reverbWet
                    roomSize = effectParams.roomSize
                }
            }
            val recordSessionKey = SMRecordDataUtils.get().sessionKey
            when (action) {
                "save" -> {
                    RecordEventReporter.logRecordingSummary(
                            getPageName(),
                            "save",
                            getSourceName(),
                            SMRecordActivity.pageName,
                            recordInfoString,
                            if (result == "success") "success" else "failed",
                            result,
                            audioLatency,
                            latencyDefault,
                            SMRecordDataUtils.get().latencyType,
                            editFragment?.isEdited() ?: false,
                            songRecordInfo?.videoInfo?.filter?.filterType ?: -1,
                            songRecordInfo?.videoInfo?.beauty?.filterType ?: -1,
                            editFragment?.isReverbAdjusted() ?: false,
                            reverbWet,
                            editFragment?.isRoomSizeAdjusted() ?: false,
                            roomSize,
                            songRecordInfo?.audioInfo?.currentSelectMicrophone?.model,
                            recordSessionKey,
                            sessionId,
                            songRecordInfo?.mediaTypeString,
                            if (songRecordInfo?.isSoloClipMediaType == true) "clip" else "",
                            ScoreUtils.getGradeText(songRecordInfo?.scoreModel?.grade ?: 0))
                }
                "public" -> {
                    RecordEventReporter.logRecordingResult(
                            getPageName(),
                            "publish",
                            SMRecordActivity.sourceName,
                            SMRecordActivity.pageName,
                            songRecordInfo?.mediaInfo?.songId ?: "",
                            SMRecordActivity.recordType,
                            songRecordInfo?.recordType,
                            if (songRecordInfo?.isSoloClipMediaType == true) "clip" else "",
                            songRecordInfo?.videoInfo?.filter?.filterType ?: -1,
                            songRecordInfo?.audioInfo?.audioVocal?.effect?.effectType?.name,
                            getAudioMode(),
                            1,
                            0,
                            0,
                            TimeUnit.SECONDS.convert(songRecordInfo?.mediaInfo?.durationTime ?: 0L, TimeUnit.MILLISECONDS),
                            TimeUnit.SECONDS.convert(songRecordInfo?.audioInfo?.audioVocal?.getDurationTime() ?: 0L, TimeUnit.MILLISECONDS),
                            result,
                            audioLatency,
                            latencyDefault,
                            SMRecordDataUtils.get().latencyType,
                            editFragment?.isEdited() ?: false,
                            RecordUtils.isUprightRotation(songRecordInfo?.videoInfo?.videoRotate ?: -1),
                            songRecordInfo?.videoInfo?.beauty?.filterType ?: -1,
                            (songRecordInfo?.audioInfo?.audioBGM?.effect?.effectParams as? AEToneShiftParam)?.toneShift
                                    ?: 0,
                            songRecordInfo?.audioInfo?.isEarBackEnable ?: false,
                            editFragment?.isReverbAdjusted() ?: false,
                            reverbWet,
                            editFragment?.isRoomSizeAdjusted() ?: false,
                            roomSize,
                            recordInfoString,
                            -1,
                            0,
                            0L,
                            0,
                            0,
                            songRecordInfo?.audioInfo?.currentSelectMicrophone?.model,
                            recordSessionKey,
                            sessionId,
                            ScoreUtils.getGradeText(songRecordInfo?.scoreModel?.grade ?: 0),
                            songRecordInfo?.mediaInfo?.duetSource)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fire-and-forget: the response goes through the RxCache write-through transformer, and
     * subscribeQuietly drops any error.
     */
    private fun reportFinishSing(songId: String?, score: Int) {
        RecorderHttpClient.getApi().finishSingRecordReport(songId, score)
                .compose(RxCache.getWriteThroughTransformer<com.lorrenia.framework.network.converter.EmptyResponse>())
                .subscribeQuietly()
    }

    /**
     * Empty string when there is no info or no log params.
     */
    private val recordInfoString: String
        get() = songRecordInfo?.logRecordParams?.rInfo ?: ""

    /**
     * A single shared object serves as the OK listener for every too-short dialog.
     */
    private object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            di?.dismiss()
        }
    }
}
