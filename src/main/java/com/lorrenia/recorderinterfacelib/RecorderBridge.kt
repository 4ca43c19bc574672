/*
 * Gives callers, including Java code through @JvmStatic, one static entry point to
 * IRecorderService. Each method forwards to the service and returns null, or does nothing, when no
 * service was found.
 */
package com.lorrenia.recorderinterfacelib

import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.recorderinterfacelib.control.RecorderControl
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.zeldaplugin.provider.ServiceProvider

object RecorderBridge {

    /**
     * Looked up once on first use and cached by lazy, so a null result from ServiceProvider stays
     * null for the rest of the process.
     */
    private val mService: IRecorderService? by lazy { ServiceProvider.get(IRecorderService::class.java) }

    @JvmStatic
    fun initPageSource(page: String?, source: String, index: Int) {
        // source must be non-null here even though the service method accepts null.
        mService?.initPageSourceAndIndex(page, source, index)
    }

    @JvmStatic
    fun getRecordActivityClassName(): String? {
        return mService?.getRecordActivityClassName()
    }

    @JvmStatic
    fun executeComposeTask(taskId: Long) {
        mService?.executeComposeTask(taskId)
    }

    @JvmStatic
    fun getRecorderPage(): String? {
        return mService?.getRecorderPage()
    }

    @JvmStatic
    fun getRecorderSource(): String? {
        return mService?.getRecorderSource()
    }

    @JvmStatic
    fun createSongRecordFragment(bean: SMMediaBean?,
                                 controller: AudioVideoController?,
                                 songRecordFragmentListener: RecorderControl,
                                 baseRecordFragmentListener: RecordSurfaceHost,
                                 recordId: Long,
                                 page: String?,
                                 source: String?,
                                 extra: String?): BaseFragment2? {
        // Returns null rather than a fragment when the service is missing, so callers must handle
        // that case.
        return mService?.createSongRecordFragment(bean,
                controller,
                songRecordFragmentListener,
                baseRecordFragmentListener,
                recordId,
                page,
                source,
                extra)
    }

    @JvmStatic
    fun getRecorderName(): String? {
        return mService?.getRecorderName()
    }
}
