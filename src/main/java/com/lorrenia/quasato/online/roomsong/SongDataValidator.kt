/*
 * Checks that a downloaded song can be used and returns 0 or a negative code for the first failed
 * check. validateSongData first calls processInstrumental, which runs AudioFileProcessor on the
 * instrumental and guide vocal at the device recorder's sample rate. The result is kept in
 * mProcessResponse. It then checks the lyrics file name and the lyrics path. Each failure deletes
 * the files of the failed part, and later checks are skipped.
 */
package com.lorrenia.quasato.online.roomsong

import android.text.TextUtils
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.latency.AudioConfigManager
import com.lorrenia.quasato.general.recorder.config.AudioFileProcessResponse
import com.lorrenia.quasato.general.recorder.config.AudioFileProcessor
import com.lorrenia.quasato.utils.StorageUtils
import java.io.File

class SongDataValidator {
    /**
     * Set only by processInstrumental, so reading it before validateSongData has run throws
     * UninitializedPropertyAccessException. It holds the decoded and resampled paths of the last
     * run.
     */
    lateinit var mProcessResponse: AudioFileProcessResponse
        private set

    /**
     * Returns 0 when the song data is usable, otherwise a negative code for the failed check.
     */
    fun validateSongData(songResponse: GetUserSongResponse): Int {
        val app = App.INSTANCE
        val instrumentalName = songResponse.instrumental_FileName
        // A null instrumental name counts as not encrypted. Only names ending in ".data" mark the
        // decrypted copy for cleanup on failure.
        val encrypted = instrumentalName?.endsWith(".data") ?: false

        // The instrumental is checked before the lyrics, so a bad instrumental returns -2 and the
        // lyric files are left untouched.
        val isInstrumentalProcessed = processInstrumental(songResponse, instrumentalName, encrypted)
        if (!isInstrumentalProcessed) {
            return -2
        }

        if (TextUtils.isEmpty(songResponse.lyrics_FileName)) {
            LogUtils.w(TAG, "checkDataValidity lyrics invalid")
            songResponse.deleteLyricFile(app)
            return -3
        }
        // A lyrics name can be present while its resolved path is empty. Both cases delete the
        // lyric file, and only the code tells them apart.
        if (TextUtils.isEmpty(songResponse.getLyricPath(app))) {
            LogUtils.w(TAG, "checkDataValidity lyrics-size invalid")
            songResponse.deleteLyricFile(app)
            return -4
        }

        return 0
    }

    /**
     * Returns false only when the instrumental fails. A guide vocal failure is handled by clearing
     * the guide paths, and the song still counts as usable.
     */
    private fun processInstrumental(response: GetUserSongResponse, instrumental: String, encrypted: Boolean): Boolean {
        val audioInfo = AudioConfigManager.createRecorder()
        LogUtils.w(TAG, "Alan___smSystemAudioInfo = $audioInfo")

        val outpath = StorageUtils.getDownloadPath(App.INSTANCE) + File.separator
        val guide = response.guide_vocal_FileName
        val sampleRate = audioInfo.samplerate
        val needResample = audioInfo.isNeedResample
        val processWrapper = AudioFileProcessor(outpath, instrumental, guide, false, sampleRate, needResample)
        val startTime = System.currentTimeMillis()
        // process() returns the response directly, so this call blocks the caller until decoding
        // and resampling finish. The logged cost is that time.
        mProcessResponse = processWrapper.process()
        LogUtils.w(TAG, "Alan___processWrapper.syncProcess() cost time = ${System.currentTimeMillis() - startTime}")
        LogUtils.w(TAG, "Alan___smProcessResponse = $mProcessResponse")

        if (!mProcessResponse.isInstrumentalSuccess) {
            response.deleteInstrumentalFile(App.INSTANCE)
            if (encrypted) {
                if (!TextUtils.isEmpty(mProcessResponse.decryptInstrumentalPath)) {
                    val decryptFilePath = mProcessResponse.decryptInstrumentalPath
                    // The processor returns a full path, but deleteDecryptFile takes a name. With
                    // outpath "/dl/" and path "/dl/a.pcm", the name becomes "a.pcm".
                    val decryptFileName = decryptFilePath.replace(outpath, "")
                    response.deleteDecryptFile(App.INSTANCE, decryptFileName)
                }
            }
            return false
        }

        // Blanking both guide paths and resetting the vocal path stops later playback from picking
        // up a guide file that failed to process.
        if (!mProcessResponse.isGuideSuccess) {
            mProcessResponse.setDecodedGuidePath("")
            mProcessResponse.dstResampledGuidePath = ""
            response.resetVocalPath()
        }

        return true
    }

    companion object {
        private const val TAG = "SongDataHelper"
    }
}
