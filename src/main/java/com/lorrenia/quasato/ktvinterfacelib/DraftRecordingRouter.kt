/*
 * Forwards a song recording's info and a playback listener to the app module's save-draft route
 * through ModuleRouter, passing false as the final argument.
 */
package com.lorrenia.quasato.ktvinterfacelib

import com.lorrenia.baserecord.control.RecordPlaybackListener
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo

object DraftRecordingRouter {

    fun saveDraftRecording(sri: SongRecordInfo, callback: RecordPlaybackListener) {
        ModuleRouter.open("app", "/recorder/jump2SaveDraftRecording", callback, sri, false)
    }
}
