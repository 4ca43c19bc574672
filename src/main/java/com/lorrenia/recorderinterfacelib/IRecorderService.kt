/*
 * Declares what the recorder module offers to other modules. The @ProviderClass annotation names
 * the class that implements it, and RecorderBridge obtains an instance through ServiceProvider.
 */
package com.lorrenia.recorderinterfacelib

import com.quavarex.annotations.method.MethodFlag
import com.quavarex.annotations.method.ProviderClass
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.recorderinterfacelib.control.RecorderControl
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.zeldaplugin.provider.ServiceProvider

/**
 * 录制模块对外提供的frafment
 */
@ProviderClass(className = "com.lorrenia.recorder.recorderlib.RecorderProvider")
interface IRecorderService : ServiceProvider {

    @MethodFlag
    fun init()

    /**
     * Builds the recording screen for a media item; both listener arguments are required, while
     * the media bean, controller, page, source and extra may be null.
     */
    fun createSongRecordFragment(bean: SMMediaBean?,
                                 controller: AudioVideoController?,
                                 songRecordFragmentListener: RecorderControl,
                                 baseRecordFragmentListener: RecordSurfaceHost,
                                 recordId: Long,
                                 page: String?,
                                 source: String?,
                                 extra: String?): BaseFragment2

    /**
     * Declared non-null here, yet RecorderBridge widens it to nullable because the service itself
     * may be absent.
     */
    fun getRecorderName(): String

    fun getRecordActivityClassName(): String

    fun executeComposeTask(taskId: Long)

    fun getRecorderPage(): String?

    fun getRecorderSource(): String?

    fun initPageSourceAndIndex(page: String?, source: String?, index: Int)
}
