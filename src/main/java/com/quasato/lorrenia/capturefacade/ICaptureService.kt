/*
 * Declares the recording operations behind CaptureFacade as a ServiceProvider, so callers never
 * reference an implementation directly. The facade looks it up once and wraps each call with a
 * fallback for when it is absent. Several methods here promise non-null results, namely
 * createUploadTask, createPropsTask, composeCaptureVideoDraft and createCaptureFragment.
 * createGroupTask may return null even when a service is present. init carries a marker that the
 * other methods lack, and the facade never calls it.
 */
package com.quasato.lorrenia.capturefacade

import android.app.Activity
import android.content.Context
import com.quavarex.annotations.method.MethodFlag
import com.quavarex.annotations.method.ProviderClass
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureComposeResult
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.listener.CaptureFragmentListener
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.zeldaplugin.provider.ServiceProvider

/**
 * The implementation is named only as a string, so renaming or moving that class breaks the link
 * without a compile error.
 */
@ProviderClass(className = "com.quasato.lorrenia.capturelib.CaptureProvider")
interface ICaptureService : ServiceProvider {

    /**
     * MethodFlag has runtime retention, so this marker on init can be read by reflection.
     */
    @MethodFlag
    fun init()

    fun isVideo(videoPath: String): Boolean

    fun isVideoUsable(videoPath: String): Boolean

    fun getCaptureInfo(id: Long?): CaptureInfo?

    fun openCapture(activity: Activity, info: CaptureInfo?)

    fun resolveCaptureId(captureInfo: CaptureInfo, id: Long?): Long?

    fun createUploadTask(key: String?, urls: List<String>, listener: CaptureListener?): BaseFragment

    /**
     * The return is non-null here, yet the facade still exposes it as nullable for the
     * missing-service case.
     */
    fun createPropsTask(props: Props, callback: PropsDownloader.DownloadCallback?): BaseFragment

    /**
     * Unlike the other task factories, this one may itself return null, so a null from the facade
     * has two possible causes.
     */
    fun createGroupTask(id: Long, groupTpl: GroupTplBean?, callback: CaptureCallback?): BaseFragment?

    fun trimVideo(activity: Activity, videoPath: String, fromGroup: Boolean): Boolean

    /**
     * The result type carries a success flag and an optional throwable for reporting the outcome.
     */
    fun composeCaptureVideoDraft(id: Long): CaptureComposeResult

    fun needComposeCaptureVideoDraft(id: Long): Boolean

    fun deleteCaptureDraft(id: Long): Boolean

    fun previewVideoById(context: Context, id: Long): Boolean

    fun isDeviceSupportGroup(): Boolean

    /**
     * Returns a non-null BaseFragment2. The parameter order must stay in step with
     * CaptureFacade.createCaptureFragment, which forwards positionally.
     */
    fun createCaptureFragment(type: Int,
                              fromMv: Boolean,
                              fromReply: Boolean,
                              id: Long,
                              key: String?,
                              audioModel: CaptureAudioModel?,
                              groupModel: CaptureGroupModel?,
                              currentPageName: String?,
                              sourceName: String?,
                              extra: String?,
                              pandoraController: AudioVideoController?,
                              captureFragmentOutListener: CaptureFragmentListener,
                              baseRecordFragmentListener: RecordSurfaceHost): BaseFragment2
}
