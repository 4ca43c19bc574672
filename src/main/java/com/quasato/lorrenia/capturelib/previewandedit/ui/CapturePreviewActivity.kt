/*
 * Shows a full-screen preview of one CaptureInfo taken from the "extra_capture_info" extra,
 * hosting a PreviewFragment and acting as that fragment's listener. The fragment reports the total
 * duration and the playback position, which drive the section progress bar. The back icon acts
 * like the system back key.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.quavarex.swipeback.SwipeManager
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.baserecord.view.SectionProgressBar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.bindView

class CapturePreviewActivity : BaseActivity2(), View.OnClickListener, PreviewFragment.PreviewListener {

    /**
     * 预览页面
     */
    private var previewFragment: PreviewFragment? = null

    private var captureInfo: CaptureInfo? = null

    private val ivBack: ImageView by bindView(R.id.iv_back_capturelib_activity_preview)

    private val spbProgress: SectionProgressBar by bindView(R.id.spb_progress_capturelib_activity_preview)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.capturelib_activity_preview)
        readCaptureInfo()
        setupPreview()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    private fun readCaptureInfo() {
        captureInfo = intent.getParcelableExtra("extra_capture_info")
        // A missing extra triggers a back press; setupPreview then creates no fragment but still
        // wires the back icon.
        captureInfo ?: onBackPressed()
    }

    private fun setupPreview() {
        // The local copy allows a smart cast from the nullable field.
        val captureInfo = captureInfo
        if (captureInfo != null) {
            val previewFragment = PreviewFragment.newInstance(captureInfo)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_preview_container_capturelib_activity_preview, previewFragment)
                .commit()
            // The listener is set right after commit, before the asynchronously committed fragment
            // starts.
            previewFragment.setListener(this)
            this.previewFragment = previewFragment
        }
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_capturelib_activity_preview -> {
                onBackPressed()
            }
        }
    }

    /* Preview PreviewListener============================================================= */
    override fun onTimeChanged(duration: Long) {
        // The duration becomes the bar's maximum and each seek position becomes its progress, so
        // both must use the same time unit.
        spbProgress.max = duration
    }

    override fun onSeek(position: Long) {
        spbProgress.progress = position
    }
}
