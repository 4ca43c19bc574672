/*
 * Implements ICaptureService as the capture library's entry point. init registers a factory class,
 * starts the DBFlow database with a config named "capture", and registers three router patterns;
 * the draft operations depend on that database being set up first. Most other methods pass
 * straight through to a screen, dialog or helper. The draft-based methods load a CaptureDraft by
 * id through CaptureDraftLoader and map it with CaptureInfoMapper. The result is then either shown
 * in CapturePreviewActivity under the "extra_capture_info" extra, or turned into SynthesisParams
 * to compose the final video, with the outcome written back to the draft's mediaType.
 */
package com.quasato.lorrenia.capturelib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.capturelibGeneratedDatabaseHolder
import com.quavarex.annotations.MethodTag
import com.quavarex.annotations.TypeFlag
import com.quavarex.lego.FactoryRegistry
import com.quavarex.do_.Route
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturefacade.CaptureListener
import com.quasato.lorrenia.capturefacade.ICaptureService
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureComposeResult
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.listener.CaptureFragmentListener
import com.quasato.lorrenia.capturelib.capture.convert.CaptureDraft
import com.quasato.lorrenia.capturelib.capture.convert.CaptureDraftDbHolder
import com.quasato.lorrenia.capturelib.capture.convert.CaptureDraftLoader
import com.quasato.lorrenia.capturelib.capture.convert.CaptureInfoMapper
import com.quasato.lorrenia.capturelib.capture.ui.CaptureActivity
import com.quasato.lorrenia.capturelib.capture.ui.CaptureFragment
import com.quasato.lorrenia.capturelib.capture.ui.CaptureFragment2
import com.quasato.lorrenia.capturelib.capture.ui.DownloadBgmDialog
import com.quasato.lorrenia.capturelib.group.utils.isDeviceSupported
import com.quasato.lorrenia.capturelib.media.RecordPrefs
import com.quasato.lorrenia.capturelib.media.TrimVideoUtils
import com.quasato.lorrenia.capturelib.media.VideoTrackInspector
import com.quasato.lorrenia.capturelib.pickbgm.ui.BgmDownloadDialog
import com.quasato.lorrenia.capturelib.pickbgm.ui.PropsDownloadDialog
import com.quasato.lorrenia.capturelib.previewandedit.ui.CapturePreviewActivity
import com.quasato.lorrenia.capturelib.previewandedit.ui.VideoCoverActivity
import com.quasato.lorrenia.capturelib.synthesis.MediaSynthesizer
import com.quasato.lorrenia.capturelib.synthesis.SynthesisParams
import com.quasato.lorrenia.capturelib.trimmer.TrimmerActivity
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.VideoUtils
import com.lorrenia.quasato.common.ProgressListener
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.model.Props
import java.io.File

/**
 * Holds no fields, so each call works only from its arguments, the draft database and the helpers
 * it calls.
 */
@TypeFlag
class CaptureProvider : ICaptureService {
  @MethodTag
  override fun init() {
    FactoryRegistry.register(com.quavarex.lego.factory.f::class.java)

    //init local db
    FlowManager.init(
      FlowConfig.builder(App.INSTANCE)
        .addDatabaseHolder(capturelibGeneratedDatabaseHolder::class.java)
        .addDatabaseConfig(
          DatabaseConfig.builder(CaptureDraftDbHolder::class.java)
            .f("capture")
            .build()
        )
        .build()
    )

    // Routes are registered last, after the database is ready.
    registerRoutes()
  }

  /**
   * Each pattern is anchored at the start and ends in an optional slash, so both "/pick/bgm" and
   * "/pick/bgm/" match, as does any longer path with that prefix.
   */
  private fun registerRoutes() {

    AppRouter.register(Route("^/publish/library/?", SMMediaBridgeActivity::class.java), true)
    AppRouter.register(Route("^/publish/previewcapture/?", CapturePreviewActivity::class.java), true)
    // Maps to CaptureActivity, the same screen that takeBGMToCaptureActivity starts directly.
    AppRouter.register(Route("^/pick/bgm/?", CaptureActivity::class.java), true)
  }


  @MethodTag
  fun getSMCaptureFragment(): Fragment {
    // A new fragment instance is created on every call.
    return CaptureFragment2.newInstance()
  }

  @MethodTag
  fun launchBridgeActivity(context: Context, type: Int) {
    // The type reaches the bridge as a string extra; 1 opens the camera and any other number opens
    // the album picker.
    return SMMediaBridgeActivity.launch(context, type)
  }

  override fun getCaptureInfo(id: Long?): CaptureInfo? {
    // A null id returns null without touching the database, and a missing draft also gives null.
    if (id == null) return null
    val draft = CaptureDraftLoader.loadDraft(id)
    return draft?.let { CaptureInfoMapper.toCaptureInfo(it) }
  }

  override fun openCapture(activity: Activity, info: CaptureInfo?) {
    // Opens VideoCoverActivity rather than the preview screen; a null info is passed on as is.
    VideoCoverActivity.start(activity, info)
  }

  override fun resolveCaptureId(captureInfo: CaptureInfo, id: Long?): Long? {
    // Saves captureInfo through CaptureDraft.DraftFactory, passing the given id, which may be
    // null, and returns whatever id that call yields.
    return CaptureDraft.DraftFactory.saveDraft(captureInfo, id)
  }

  override fun createUploadTask(fileName: String?, urls: List<String>, pickerListener: CaptureListener?): BaseFragment {
    // Only builds the BgmDownloadDialog fragment from the file name, URL list and listener;
    // showing it is left to the caller.
    return BgmDownloadDialog.FACTORY.newInstance(fileName, urls, pickerListener)
  }

  override fun createPropsTask(props: Props, pickerListener: PropsDownloader.DownloadCallback?): BaseFragment {
    // Like createUploadTask, returns an unshown PropsDownloadDialog for the given props and
    // callback.
    return PropsDownloadDialog.FACTORY.newInstance(props, pickerListener)
  }

  override fun createGroupTask(key: Long, tpl: GroupTplBean?, pickerCallback: CaptureCallback?): BaseFragment {
    // Returns a DownloadBgmDialog built from the key and template; the template may be null.
    return DownloadBgmDialog.newInstance(key, tpl, pickerCallback)
  }


  @MethodTag
  override fun previewVideoById(context: Context, captureId: Long): Boolean {
    // The loaded draft goes to the mapper without a null check. False is returned only when the
    // mapper yields null, and true once the preview activity has been started.
    val draftInfo = CaptureInfoMapper.toCaptureInfo(CaptureDraftLoader.loadDraft(captureId))
    if (draftInfo != null) {
      val intent = Intent(context, CapturePreviewActivity::class.java)
      // The cast selects the Parcelable overload of putExtra; previewVideoByVideoPath uses the
      // same key.
      intent.putExtra("extra_capture_info", draftInfo as Parcelable)
      context.startActivity(intent)
      return true
    }
    return false
  }

  @MethodTag
  fun previewVideoByVideoPath(context: Context, videoPath: String): Boolean {
    // Builds a throwaway CaptureInfo of type 1 in which one file serves as both the original video
    // and the selected vocal track. Nothing is saved to the database, and the method always
    // returns true.
    val draftInfo = CaptureInfo()
    draftInfo.type = 1
    // These safe calls only take effect if CaptureInfo() creates videoInfo and audioVocal;
    // otherwise the assignments are skipped and the preview gets no path.
    draftInfo.videoInfo?.originVideoOutputFilePath = videoPath
    draftInfo.videoInfo?.audioVocal?.path = videoPath
    draftInfo.videoInfo?.audioVocal?.isSelected = true

    val intent = Intent(context, CapturePreviewActivity::class.java)
    intent.putExtra("extra_capture_info", draftInfo as Parcelable)
    context.startActivity(intent)
    return true
  }

  @MethodTag
  override fun isVideo(videoPath: String): Boolean {
    // True when VideoTrackInspector finds a video track in the file at this path.
    return VideoTrackInspector.hasVideoTrack(videoPath)
  }

  @MethodTag
  override fun isVideoUsable(videoPath: String): Boolean {
    return TrimVideoUtils.isVideoTooLarge(videoPath)
  }

  @MethodTag
  override fun trimVideo(activity: Activity, videoPath: String, size: Boolean): Boolean {
    // The size flag is passed through unchanged, and TrimmerActivity.start's result is returned.
    return TrimmerActivity.start(activity, videoPath, size)
  }

  @MethodTag
  override fun composeCaptureVideoDraft(id: Long): CaptureComposeResult {
    val draft = CaptureDraftLoader.loadDraft(id)
    if (draft != null) {
      val captureInfo = CaptureInfoMapper.toCaptureInfo(draft)
      // Missing numbers default to 0, and cropping follows needShowLyric, defaulting to false. A
      // businessType of 1 sets both isVocalOnly and isVocalEnabled; any other value, or a null
      // mapping, clears both.
      val params = SynthesisParams().apply {
        workDir = captureInfo?.videoInfo?.filesDir
        vocalModel = captureInfo?.videoInfo?.audioVocal
        accompanimentModel = captureInfo?.videoInfo?.audioBGM
        setCropEnabled(captureInfo?.videoInfo?.needShowLyric ?: false)
        videoWidth = captureInfo?.videoInfo?.outputVideoWidth ?: 0
        videoHeight = captureInfo?.videoInfo?.outputVideoHeight ?: 0
        duration = captureInfo?.videoInfo?.duration ?: 0
        sourceVideoPath = captureInfo?.videoInfo?.originVideoOutputFilePath
        outputPath = captureInfo?.videoInfo?.composedVideoOutputFilePath
        isVocalOnly = captureInfo?.businessType == 1
        isVocalEnabled = captureInfo?.businessType == 1
        captureGroup = captureInfo?.videoInfo?.groupInfo
      }
      // synthesize returns the finished result, so this call blocks its caller until composition
      // ends; progress is only logged.
      val result = MediaSynthesizer(params).synthesize(ProgressListener {
        Log.d("CaptureProvider", "syncSynthesis progress $it")
      })
      // Writing device info is best effort. Any exception, including the one !! raises for a null
      // outputPath, is swallowed, and the draft is still marked as composed.
      if (result.isFinished) {
        try {
          val file = File(params.outputPath!!)
          VideoUtils.writeDeviceInfo(file, captureInfo?.videoInfo?.sourceVideoPath, captureInfo?.businessType ?: 0)
        } catch (e: Exception) {
          //保存device信息失败
        }
        draft.mediaType = 2
        draft.save()
        // result.value is returned as the composed output together with the success flag.
        return CaptureComposeResult(result.value, true)
      } else {
        draft.mediaType = 3
        draft.save()
        // The failure carries an empty value and the synthesizer's exception.
        return CaptureComposeResult("", false, result.exception)
      }
    } else {
      // The draft row is left untouched because there is nothing to update.
      return CaptureComposeResult("", false, IllegalStateException("Can not find draft from this draft id!"))
    }

  }

  @MethodTag
  override fun needComposeCaptureVideoDraft(id: Long): Boolean {
    val draft = CaptureDraftLoader.loadDraft(id)
    if (draft != null) {
      return draft.mediaType == 1
    }
    return false
  }

  @MethodTag
  override fun deleteCaptureDraft(id: Long): Boolean {
    val draft = CaptureDraftLoader.loadDraft(id)
    if (draft != null) {
      draft.content?.image?.filesDir?.let {
        FileUtils.deleteFile(it)
      }
      draft.content?.video?.filesDir?.let {
        FileUtils.deleteFile(it)
      }
      return draft.delete()
    }
    return false
  }

  @MethodTag
  fun takeBGMToCaptureActivity(context: Context, bgmModel: CaptureAudioModel): Boolean {
    // Rejects a negative id, a duration of zero or less, or a null or empty path. For example, id
    // 5 with duration 0 returns false before any launch.
    if (bgmModel.id < 0 || bgmModel.duration <= 0
        || (bgmModel.path.isNullOrEmpty())
    ) {
      return false
    }
    // Only an Activity context starts the screen; any other context returns false without
    // launching anything.
    if (context is Activity) {
      val s = Intent(context, CaptureActivity::class.java)
      // Starts CaptureActivity with mode 3 and the album flag, and passes the audio model as a
      // Parcelable under "key_bgm_model".
      s.putExtra("mode", 3)
      s.putExtra("album", true)
      s.putExtra("key_bgm_model", bgmModel as Parcelable)
      context.startActivity(s)
      return true
    }
    return false
  }

  @MethodTag
  fun saveIsSupportDitto(state: Boolean) {
    // Stores the flag in RecordPrefs and does nothing else.
    RecordPrefs.setDittoSupported(state)
  }

  @MethodTag
  override fun isDeviceSupportGroup(): Boolean {
    // Delegates to the top-level isDeviceSupported helper.
    return isDeviceSupported()
  }
  @MethodTag
  override fun createCaptureFragment(mode:Int,isCrop:Boolean,isTravelPlanet:Boolean,businessId:Long,voiceClip:String? ,defaultAudio:CaptureAudioModel? ,group:CaptureGroupModel?, currentPageName: String?,
  sourceName: String?,sourceType:String?,audioVideoController: AudioVideoController?,captureFragmentOutListener:CaptureFragmentListener,baseRecordFragmentListener: RecordSurfaceHost): BaseFragment2 {
    // newInstance takes its arguments in a different order from this method: group comes before
    // businessId, sourceType follows the controller, and voiceClip comes last. Both listeners are
    // set before the fragment is returned, so it has them by the time the caller attaches it.
    var captureFragment=CaptureFragment.newInstance(mode,isCrop, isTravelPlanet, defaultAudio,group,businessId,currentPageName,sourceName,audioVideoController,sourceType,voiceClip)
    captureFragment.setCaptureFragmentOutListener(captureFragmentOutListener)
    captureFragment.setBaseRecordFragmentListener(baseRecordFragmentListener)
    return captureFragment
  }

}
