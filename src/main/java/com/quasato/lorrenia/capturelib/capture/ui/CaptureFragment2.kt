/*
 * Camera capture screen that wires a hold-to-record button, a section progress bar and a preview
 * surface to a VideoCaptureController. On each resume or unhide it checks the three required
 * permissions. If any is missing it launches PermissionsActivity; otherwise it starts capture
 * once, into a record directory. The preview follows the surface callbacks and the pause/resume
 * cycle, restarting with the last known surface and size. Two test buttons advance the bar and
 * release the recorder.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.VideoCaptureController
import com.quasato.lorrenia.capturelib.capture.permission.PermissionChecker
import com.quasato.lorrenia.capturelib.capture.ui.view.HoldRecordView
import com.quasato.lorrenia.capturelib.media.MediaUtils
import com.lorrenia.baserecord.view.SectionProgressBar
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView
import java.util.Random

class CaptureFragment2 : BaseFragment2(), HoldRecordView.RecordListener {

    private val spbProgress: SectionProgressBar by bindView(R.id.spb_progress_capturelib_fragment_capture)

    private val btnTest: Button by bindView(R.id.test_button)

    private val btnTest2: Button by bindView(R.id.test_button2)

    private val mCameraPreview: SMRecordingPreviewView by bindView(R.id.rpv_surface_capturelib_fragment_capture)

    private val mCaptureButton: HoldRecordView by bindView(R.id.rbtn_record_capturelib_fragment_capture)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.capturelib_fragment_capture, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCaptureButton.setOnRecListener(this)
        mCaptureButton.setLongClickable(true)
        // Assigns the fragment's own context field, which the permission and recorder code checks
        // for null.
        context = getContext()
        if (context != null) {
            // Created only when a context exists. checkPermissions uses it only inside
            // context?.let, which matches this guard.
            permissionsChecker = PermissionChecker(context!!)
        }
        // 30 * 1000 sets the bar's maximum to 30000.
        spbProgress.setMax(30 * 1000L)
        btnTest.setOnClickListener {
            // About one click in five (nextInt values divisible by 5) calls updateProgress with
            // true, and the rest call setProgress; both add 200.
            if (Random().nextInt(1000) % 5 == 0) {
                spbProgress.updateProgress(spbProgress.getProgress() + 200, true)
            } else {
                spbProgress.setProgress(spbProgress.getProgress() + 200)
            }
        }
        btnTest2.setOnClickListener {
            recorder.release()
        }
        mCameraPreview.setCallback(object : SMRecordingPreviewView.PreviewCallback {
            override fun onSurfaceChanged(width: Int, height: Int) {
                recorder.resizeRender(width, height)
            }

            override fun onSurfaceCreated(surface: Surface?, with: Int, height: Int) {
                // A null surface leaves the preview alone. The surface and size are saved so that
                // onResume can restart the preview on them.
                surface?.let {
                    previewSurface = it
                    previewWidth = with
                    previewHeight = height
                    recorder.startPreview(it, with, height)
                }
            }

            override fun onSurfaceDestroyed() {
                // Clearing the saved surface stops onResume from restarting the preview on a
                // destroyed surface.
                previewSurface = null
                recorder.stopPreview()
            }
        })
    }

    /**
     * Assigned in onViewCreated, and only when a context is available.
     */
    private lateinit var permissionsChecker: PermissionChecker
    private var context: Context? = null
    /**
     * Holds the result of recorder.startCapture rather than the permission check. It blocks a
     * second start and gates the engine release in onDestroy.
     */
    private var permissionGranted = false
    private val recorder = VideoCaptureController()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Record directory; the previous value is passed back into resolveRecordDir each time capture
     * is prepared.
     */
    private var cachePath = ""
    private var previewSurface: Surface? = null
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Set by onPause so that the next onResume restarts the preview; hiding the fragment does not
     * set it.
     */
    private var previewPaused = false


    override fun onResume() {
        super.onResume()
        AppLog.info("onResume method...")
        // Permissions are checked before the preview restart, so capture is prepared first when
        // everything is granted.
        checkPermissions()
        if (previewPaused) {
            previewPaused = false
            previewSurface?.let {
                recorder.startPreview(it, previewWidth, previewHeight)
            }
        }
    }

    override fun onPrimary(isPrimary: Boolean) {
        AppLog.info("onPrimary method...")
    }

    override fun onPause() {
        super.onPause()
        AppLog.info("onPause method...")
        //暂停预览
        recorder.stopPreview()
        previewPaused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.info("onDestroy method...")
        // The engine is released only if startCapture reported success.
        if (permissionGranted) recorder.videoEngine.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops the preview, while showing again only re-runs the permission check and
        // leaves previewPaused unchanged.
        if (hidden) {
            recorder.stopPreview()
        } else {
            checkPermissions()
        }
    }


    /**
     * Request code 0 identifies the permission screen's result in onActivityResult.
     */
    private var requestCode = 0

    // 必须的权限
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission
            .CAMERA,
        Manifest.permission
            .WRITE_EXTERNAL_STORAGE
    )

    /**
     * 检查权限
     */
    private fun checkPermissions() {
        context?.let {
            // A single denied permission sends the user to PermissionsActivity; capture is
            // prepared only when all three are granted.
            if (permissionsChecker.hasDeniedPermission(
                    *permissions
                )
            ) {
                activity?.let { ac ->
                    PermissionsActivity.start(
                        ac,
                        requestCode, *permissions
                    )
                }
            } else {
                prepareRecorder()
            }
        }
    }

    /**
     * 开启相机
     */
    private fun prepareRecorder() {
        // This guard lets repeated calls from onResume, onHiddenChanged and onActivityResult start
        // capture at most once after a success; a failed start leaves it false so the next call
        // tries again.
        if (!permissionGranted) {
            context?.let {
                cachePath =
                    MediaUtils.resolveRecordDir(it, cachePath)
                permissionGranted = recorder.startCapture(cachePath)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // This result code is treated as denial: the user sees a toast and the hosting
            // activity finishes. Any other result prepares capture.
            if (resultCode == PermissionsActivity.resultCode) {
                Toast.makeText(context, "缺少权限~", Toast.LENGTH_SHORT).show()
                activity?.finish()
            } else {
                prepareRecorder()
            }
        }
    }


    /**
     * Press and release only change the button's status (1 on press, 2 on release), and neither
     * calls the recorder.
     */
    override fun onRelease() {
        AppLog.info("onTouchUp method...")
        mCaptureButton.setStatus(2)
    }

    override fun onPress(point: PointF?) {
        AppLog.info("onTouchDown method...")
        mCaptureButton.setStatus(1)
    }

    /**
     * Drags are only logged.
     */
    override fun onMove(down: PointF?, current: PointF?) {
        AppLog.info("onDrag method...")
    }

    companion object {

        fun newInstance(): CaptureFragment2 {
            return CaptureFragment2()
        }
    }
}
