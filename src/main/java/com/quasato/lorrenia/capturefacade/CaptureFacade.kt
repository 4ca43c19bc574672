/*
 * Gives callers, including Java code through @JvmStatic, one static entry point to recording
 * features that are resolved at runtime from a service provider. Each method passes its arguments
 * unchanged to the ICaptureService returned by ServiceProvider.get and returns that result. When
 * no service is found, nothing runs: Boolean methods return false, object-returning methods return
 * null, and openCapture does nothing. A false result can therefore mean either a real no or an
 * absent service. The lookup happens on the first call to any method, and a returned value, null
 * included, is kept and reused by every later call.
 */
package com.quasato.lorrenia.capturefacade

import android.app.Activity
import android.content.Context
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
 * 录制功能门面
 */
object CaptureFacade {

    /**
     * The default lazy is synchronized, so concurrent first calls run the lookup only once. If get
     * throws, the exception reaches the caller and the next access tries again.
     */
    private val serviceLazy = lazy { ServiceProvider.get(ICaptureService::class.java) }
    /**
     * The type is nullable so every forwarder can fall back with ?. and ?: instead of failing when
     * the provider is absent.
     */
    private val mService: ICaptureService?
        get() {
            return serviceLazy.value
        }

    /**
     * Example: with no service, isVideo returns false for any path, the same answer as for a path
     * the service rejects.
     */
    @JvmStatic
    fun isVideo(videoPath: String): Boolean {
        return mService?.isVideo(videoPath) ?: false
    }

    @JvmStatic
    fun isVideoUsable(videoPath: String): Boolean {
        return mService?.isVideoUsable(videoPath) ?: false
    }

    @JvmStatic
    fun getCaptureInfo(id: Long?): CaptureInfo? {
        return mService?.getCaptureInfo(id)
    }

    @JvmStatic
    fun openCapture(activity: Activity, info: CaptureInfo?) {
        mService?.openCapture(activity, info)
    }

    @JvmStatic
    fun resolveCaptureId(captureInfo: CaptureInfo, id: Long?): Long? {
        return mService?.resolveCaptureId(captureInfo, id)
    }

    /**
     * The service declares a non-null fragment here, so a null result comes only from the
     * missing-service case, but callers must still check it.
     */
    @JvmStatic
    fun createUploadTask(key: String?, urls: List<String>, listener: CaptureListener?): BaseFragment? {
        return mService?.createUploadTask(key, urls, listener)
    }

    @JvmStatic
    fun createPropsTask(props: Props, callback: PropsDownloader.DownloadCallback?): BaseFragment? {
        return mService?.createPropsTask(props, callback)
    }

    @JvmStatic
    fun createGroupTask(id: Long, groupTpl: GroupTplBean?, callback: CaptureCallback?): BaseFragment? {
        return mService?.createGroupTask(id, groupTpl, callback)
    }

    @JvmStatic
    fun trimVideo(activity: Activity, videoPath: String, fromGroup: Boolean): Boolean {
        return mService?.trimVideo(activity, videoPath, fromGroup) ?: false
    }

    /**
     * The service's return type is non-null, but the facade returns null when there is no service,
     * which is distinct from a result whose isSuccess is false.
     */
    @JvmStatic
    fun composeCaptureVideoDraft(id: Long): CaptureComposeResult? {
        return mService?.composeCaptureVideoDraft(id)
    }

    @JvmStatic
    fun needComposeCaptureVideoDraft(id: Long): Boolean {
        return mService?.needComposeCaptureVideoDraft(id) ?: false
    }

    @JvmStatic
    fun deleteCaptureDraft(id: Long): Boolean {
        return mService?.deleteCaptureDraft(id) ?: false
    }

    @JvmStatic
    fun previewVideoById(context: Context, id: Long): Boolean {
        return mService?.previewVideoById(context, id) ?: false
    }

    @JvmStatic
    fun isDeviceSupportGroup(): Boolean {
        return mService?.isDeviceSupportGroup() ?: false
    }

    /**
     * All thirteen arguments are passed positionally in the order ICaptureService declares them.
     * Swapping two same-typed parameters on either side, such as the two Booleans or the String
     * ones, would still compile but mismatch the values.
     */
    @JvmStatic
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
                              baseRecordFragmentListener: RecordSurfaceHost): BaseFragment2? {
        return mService?.createCaptureFragment(type, fromMv, fromReply, id, key, audioModel, groupModel, currentPageName, sourceName, extra, pandoraController, captureFragmentOutListener, baseRecordFragmentListener)
    }
}
