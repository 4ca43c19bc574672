/*
 * Implements IRecorderService as a stateless facade. Each method either forwards to a companion or
 * static member of SMRecordActivity, SongRecordFragment or SongExtractLauncher, or returns a
 * constant. init is empty, and createSongRecordFragment is the one method that builds and wires up
 * an object.
 */
package com.lorrenia.recorder.recorderlib

import android.content.Context
import com.quavarex.annotations.TypeFlag
import com.quavarex.annotations.MethodTag
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.recorder.recorderlib.helper.SongExtractLauncher
import com.lorrenia.recorder.recorderlib.record.fragment.SongRecordFragment
import com.lorrenia.recorderinterfacelib.IRecorderService
import com.lorrenia.recorderinterfacelib.control.RecorderControl
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.SMMediaBean

@TypeFlag
class RecorderProvider : IRecorderService {
    @MethodTag
    override fun init() {
    }

    @MethodTag
    override fun initPageSourceAndIndex(pageName: String?, source: String?, index: Int) {
        SongRecordFragment.setPageSourceAndIndex(pageName, source, index)
    }

    @MethodTag
    override fun getRecordActivityClassName(): String = SMRecordActivity::class.java.name

    /**
     * Declared without override, so it is not part of IRecorderService and can only be reached
     * through a RecorderProvider reference.
     */
    @MethodTag
    fun launchMe(context: Context, recordingBean: SMMediaBean, songId: String?) {
        SMRecordActivity.launch(context, recordingBean, songId)
    }

    @MethodTag
    override fun executeComposeTask(recordId: Long) {
        SongExtractLauncher.launch(recordId)
    }

    override fun getRecorderName(): String = "x"

    @MethodTag
    override fun getRecorderPage(): String = SMRecordActivity.pageName

    @MethodTag
    override fun getRecorderSource(): String = SMRecordActivity.sourceName

    @MethodTag
    override fun createSongRecordFragment(bean: SMMediaBean?, playbackConnection: AudioVideoController?, songRecordFragmentListener: RecorderControl, baseRecordFragmentListener: RecordSurfaceHost, needCloseConfirm: Long, fromSource: String?, fromRecType: String?, fromTrackId: String?): BaseFragment2 {
        val songRecordFragment = SongRecordFragment.newInstance(bean, playbackConnection, needCloseConfirm, fromSource, fromRecType, fromTrackId)
        // The two listeners are not arguments of newInstance. They are assigned on the returned
        // fragment here, before it is handed back, so callers get a fragment already wired to
        // both.
        songRecordFragment.recorderControl = songRecordFragmentListener
        songRecordFragment.recordSurfaceHost = baseRecordFragmentListener
        return songRecordFragment
    }

}
