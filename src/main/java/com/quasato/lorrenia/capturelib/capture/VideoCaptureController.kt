/*
 * Holds one capture scheduler, an output file and a flag that gates preview calls. startCapture
 * has to come first: it creates the directory if it is missing, sets the output file to video.mp4
 * inside it, builds the scheduler and sets the flag. Before that call, preview calls are skipped,
 * and resizeRender throws because the lateinit scheduler is not yet set.
 */
package com.quasato.lorrenia.capturelib.capture

import android.view.Surface
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.video.VideoCaptureSchedulerFactory
import com.lorrenia.quasato.video.capture.VideoCaptureScheduler
import java.io.File

class VideoCaptureController {

    private val logTag = "SMCaptureController"
    /**
     * Only startCapture sets this flag and nothing here clears it, so once capture starts, preview
     * calls keep reaching the scheduler.
     */
    private var capturing: Boolean = false
    private var captureFile: File? = null
    lateinit var videoEngine: VideoCaptureScheduler

    fun startCapture(captureDirPath: String): Boolean {
        val file = File(captureDirPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        captureFile = File(captureDirPath, "video.mp4")
        AppLog.debug("mCaptureDirPath:" + captureDirPath
                + ", mVideoPath:" + captureFile)
        videoEngine = VideoCaptureSchedulerFactory.createCaptureScheduler()
        capturing = true
        return capturing
    }

    fun resizeRender(renderW: Int, renderH: Int) {
        videoEngine.resetRenderSize(renderW, renderH)
    }

    fun startPreview(surface: Surface, width: Int, height: Int) {
        if (capturing) {
            videoEngine.startPreview(surface, width, height)
            AppLog.info("$logTag startPreview.")
        }
    }

    fun stopPreview() {
        if (capturing) {
            videoEngine.stopPreview()
            AppLog.info("$logTag stopPreview.")
        }
    }

    fun release() {

    }

}
