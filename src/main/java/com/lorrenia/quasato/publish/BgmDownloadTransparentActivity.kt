package com.lorrenia.quasato.publish

import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.CaptureListener
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The /bgm/publish route (a recording's post button on its video page): loads the recording named
 * by recordingId, downloads its backing track and lyric with the capture module's download dialog,
 * and opens the mix recording screen with them between start_time and end_time. It shows only
 * that dialog, over the screen beneath, and finishes when the download ends or fails.
 */
class BgmDownloadTransparentActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recordingId = intent.getStringExtra("recordingId")
        if (recordingId.isNullOrEmpty() || savedInstanceState != null) {
            finish()
            return
        }
        addDisposable(QuasaToApplication.getAppComponent().apiService.getRecordingRx(recordingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ download(it) }, { onFailed() }))
    }

    private fun download(recordings: Recordings) {
        val urls = listOf(recordings.recording?.bgmUrl ?: "", recordings.song?.lyric_url ?: "")
        val task = CaptureFacade.createUploadTask(recordings.recording?.smId, urls, object : CaptureListener {
            override fun onPathsReady(paths: List<String>) {
                startMixRecord(recordings, paths)
            }

            override fun onPathReady(path: String) {
                onFailed()
            }
        })
        if (task == null) {
            onFailed()
        } else {
            task.show(supportFragmentManager, task.tag)
        }
    }

    private fun startMixRecord(recordings: Recordings, paths: List<String>) {
        val audioModel = CaptureAudioModel(paths[0])
        audioModel.id = (recordings.song?.id ?: "0").toLongOrZero()
        audioModel.name = recordings.songName
        audioModel.author = recordings.user?.stageName
        audioModel.duration = (recordings.recording?.duration ?: 0) * 1000L
        audioModel.lyricPath = paths.getOrNull(1)
        audioModel.coverUrl = recordings.recording?.cover_image
        audioModel.isVideoFile = recordings.isVideo
        audioModel.startTime = (intent.getStringExtra("start_time") ?: "0").toLongOrZero()
        val endTime = (intent.getStringExtra("end_time") ?: "0").toLongOrZero()
        audioModel.endTime = if (endTime > 0L) endTime else 15000L
        audioModel.idBusinessType = 0
        startActivity(Intent(this, MixRecordActivity::class.java).putExtra("key_bgm_model", audioModel))
        finish()
    }

    private fun onFailed() {
        ToastUtils.show(R.string.capture_download_failed)
        finish()
    }
}
