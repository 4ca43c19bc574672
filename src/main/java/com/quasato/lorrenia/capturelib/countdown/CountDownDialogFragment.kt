/*
 * Shows a bottom-sheet dialog in which the user picks a span of an audio track on a waveform and
 * then confirms or closes it. setupViews feeds the bundle arguments to the waveform view, forwards
 * seeks as they happen, and wires the two buttons. onDismiss runs however the dialog closes, so
 * the confirmed flag is what separates a confirmation from a cancel. Every callback is skipped
 * while listener is null.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.CaptureSubPresenter
import com.quasato.lorrenia.capturelib.capture.CaptureSubView
import com.lorrenia.framework.base.mvp.MvpFragment

class CountDownDialogFragment : MvpFragment<CaptureSubPresenter, CaptureSubView>(), CaptureSubView {

    private lateinit var waveView: CountDownSelectWaveView
    private lateinit var tvConfirm: TextView
    private lateinit var ivClose: ImageView

    /**
     * Read at click and dismiss time, not captured at setup, so assigning it after the dialog is
     * shown still takes effect.
     */
    var listener: CountDownDialogListener? = null

    /**
     * Set before dismiss() in the confirm handler so that the onDismiss that follows does not also
     * report onCancel.
     */
    private var confirmed = false

    override fun createPresenter(): CaptureSubPresenter {
        return CountDownPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateDialog, which passes the theme chosen here to the BottomSheetDialog.
        setStyle(STYLE_NORMAL, R.style.capturelib_dialog_transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.capturelib_dialog_count_down, container, false)
        tvConfirm = view.findViewById(R.id.tv_count_down_confirm)
        waveView = view.findViewById(R.id.v_content_capturelib_dialog_count_down)
        ivClose = view.findViewById(R.id.iv_close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // Bundle.getLong returns 0 for a missing key, so the 15000 end-time fallback applies only
        // when no arguments bundle exists at all, not when just that key is absent.
        val audioPath = arguments?.getString(EXTRA_AUDIO_PATH) ?: ""
        val startTime = arguments?.getLong(KEY_AUDIO_START_TIME) ?: 0L
        val endTime = arguments?.getLong(KEY_AUDIO_END_TIME) ?: 15000L
        val duration = arguments?.getLong(KEY_AUDIO_DURATION) ?: 0L
        val startPlayTime = arguments?.getLong(KEY_AUDIO_START_PLAY_TIME) ?: 0L

        // Seeks are relayed as they happen, separately from the single onConfirm sent on the
        // confirm tap.
        waveView.seekListener = object : CountDownSelectWaveView.SeekListener{
            override fun onSeek(seekStart: Long, seekEnd: Long) {
                listener?.onSeek(seekStart, seekEnd)
            }
        }
        // The listener is attached before setup, so any seek reported during setup also reaches
        // the host.
        waveView.setup(audioPath, startTime, endTime, duration,startPlayTime)

        tvConfirm.setOnClickListener {
            confirmed = true
            // Both values are read from the wave view at the moment of the tap.
            listener?.onConfirm(waveView.getStartTime(), waveView.getCurrentTime())
            dismiss()
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        val dialog = BottomSheetDialog(context!!, theme)
        dialog.setCanceledOnTouchOutside(true)

        if (Build.VERSION.SDK_INT >= 21) {
            // Passing the same flag as value and mask turns hardware acceleration on without
            // changing any other window flag.
            dialog.window?.setFlags(
                /* setFlags() 的用法就是将那些 flag 变为指定的值 */
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        androidx.viewpager.widget.f.f(dialog)
        return dialog
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        // The close button and an outside touch both end here with confirmed still false, so they
        // report onCancel.
        if (!confirmed) {
            listener?.onCancel()
        }
        super.onDismiss(dialogInterface)
    }

    interface CountDownDialogListener {
        fun onConfirm(startTime: Long, currentTime: Long)
        fun onCancel()
        fun onSeek(startTime: Long, endTime: Long)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val EXTRA_AUDIO_PATH = "audio_path"
        const val KEY_AUDIO_START_TIME = "audio_start_time"
        const val KEY_AUDIO_END_TIME = "audio_end_time"
        const val KEY_AUDIO_DURATION = "audio_duration"
        const val KEY_AUDIO_START_PLAY_TIME = "audio_start_play_time"

    }
}
