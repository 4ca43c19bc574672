/*
 * Lyric presenter that reads a lyric file off the main thread and hands it to the view with a
 * start offset. It also detects edits by hashing selected fields of a CaptureInfo. setCaptureInfo
 * stores the info and its hash as a baseline, and hasInfoChanged hashes another info the same way
 * and compares the two. The hash reads the fields at call time, so edits made to the same object
 * after setCaptureInfo are still detected.
 */
package com.quasato.lorrenia.capturelib.previewandedit.impl

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.previewandedit.LyricPresenter
import com.lorrenia.framework.utils.MD5Util
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class LyricPresenterImpl : LyricPresenter() {

    private var captureInfo: CaptureInfo? = null
    private var lastInfoHash: String = ""

    override fun setCaptureInfo(captureInfo: CaptureInfo?) {
        this.captureInfo = captureInfo
        this.lastInfoHash = infoHash(captureInfo)
    }

    override fun getCaptureInfo(): CaptureInfo? {
        return captureInfo
    }

    override fun hasInfoChanged(captureInfo: CaptureInfo?): Boolean {
        val newHash = infoHash(captureInfo)
        return lastInfoHash != newHash
    }

    override fun loadLyric(audioModel: CaptureAudioModel?) {
        // A missing or unselected audio model is reported as a lyric error, and no task is
        // started.
        if (audioModel == null || !audioModel.isSelected) {
            view?.onLyricError()
            return
        }
        val task = Observable.fromCallable(LyricLoadTask(audioModel))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // The start offset is trimStartTime plus startTime; for example, 2000 and 500 give
                // 2500 ms.
                view?.onLyricLoaded(it, audioModel.trimStartTime + audioModel.startTime)
            }, Consumer {
                // Any exception thrown by LyricLoadTask on the IO thread lands here.
                view?.onLyricError()
            })
        addDisposable(task)
    }

    /**
     * Joins cover time, cover output path, vocal volume, and BGM volume, id, start and end time
     * with &, then returns MD5Util's getMD5ofStr of that string. A missing cover field adds
     * nothing between separators, while a missing audio field adds the text null. Fields left out,
     * such as the lyric path, never count as a change.
     */
    private fun infoHash(captureInfo: CaptureInfo?): String {
        val sb = StringBuilder()
        captureInfo?.let {
            val timeMs = it.videoInfo.coverInfo?.timeMs
            sb.append(timeMs ?: "")
            sb.append("&")
            val coverPath = it.videoInfo.coverInfo?.pictureItemInfo?.outputPath
            sb.append(coverPath ?: "")
            sb.append("&")
            sb.append(it.videoInfo.audioVocal?.volume)
            sb.append("&")
            sb.append(it.videoInfo.audioBGM?.volume)
            sb.append("&")
            sb.append(it.videoInfo.audioBGM?.id)
            sb.append("&")
            sb.append(it.videoInfo.audioBGM?.startTime)
            sb.append("&")
            sb.append(it.videoInfo.audioBGM?.endTime)
        }
        return MD5Util().getMD5ofStr(sb.toString())
    }

    /**
     * Reads the file at audioModel.lyricPath through LyricInfo.fromFile when the IO scheduler
     * invokes call.
     */
    private class LyricLoadTask(private val audioModel: CaptureAudioModel) : Callable<LyricInfo> {
        override fun call(): LyricInfo {
            return read()
        }

        private fun read(): LyricInfo {
            return LyricInfo.fromFile(audioModel.lyricPath)
        }
    }
}
