/*
 * Bottom-sheet dialog for trimming a background-music clip to a start and end time. newInstance
 * puts the initial range and the total duration into the arguments and stores the TrimCallback.
 * setupViews reads them back and passes them to TrimSoundWaveView. Range changes reach the
 * callback only when a drag finishes. The final range is reported as confirmed both from the done
 * button and on cancel.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.view.trim.TrimSoundWaveView
import com.lorrenia.framework.base.BaseFragment

/**
 * 剪切bgm
 */
class BgmCutDialogFragment : BaseFragment() {
    /**
     * Times are in milliseconds. onTrimChanged fires once per finished drag, and onTrimConfirmed
     * fires when the dialog closes through done or cancel.
     */
    interface TrimCallback {
        fun onTrimConfirmed(startTimeMs: Long, endTimeMs: Long)
        fun onTrimChanged(startTimeMs: Long, endTimeMs: Long)
    }

    private lateinit var tvDone: TextView
    private lateinit var trimSoundView: TrimSoundWaveView
    /**
     * Kept only in this field, not in the arguments; while it is null every report is silently
     * skipped.
     */
    var listener: TrimCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.capturelib_dialog_transparent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Built with the theme chosen by setStyle in onCreate, so that call has to happen before
        // the dialog is created.
        val dialog = BottomSheetDialog(context!!, theme)
        dialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        androidx.viewpager.widget.f.f(dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.capturelib_fragment_bgm_cut, container, false)
        tvDone = view.findViewById(R.id.tv_done)
        trimSoundView = view.findViewById(R.id.bgm_cut)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // Done and cancel (see onCancel) both report through onTrimConfirmed, using the range the
        // wave view currently holds.
        tvDone.setOnClickListener {
            dismiss()
            listener?.onTrimConfirmed(
                trimSoundView.getStartTime(),
                trimSoundView.getEndTime()
            )
        }
        // Missing arguments fall back to 0, and Bundle.getLong also returns 0 for a key that is
        // absent.
        val startTime = this.arguments?.getLong("start_time") ?: 0L
        val endTime = this.arguments?.getLong("end_time") ?: 0L
        val bgmTime = this.arguments?.getLong("bgm_time") ?: 0L
        trimSoundView.trimListener = (object: TrimSoundWaveView.TrimListener {
            override fun onTrimStarted() {
            }

            // Live drag updates are ignored on purpose; only onTrimFinished forwards the range, so
            // the callback sees one update per gesture.
            override fun onTrimChanged(startTimeMs: Long, endTimeMs: Long) {
            }

            override fun onTrimFinished(startTimeMs: Long, endTimeMs: Long) {
                listener?.onTrimChanged(
                    startTimeMs,
                    endTimeMs
                )
            }
        })
        // Called after the listener is attached. For example, newInstance(5000, 20000, 60000, cb)
        // passes start 5000, end 20000 and duration 60000 ms into the wave view.
        trimSoundView.setTrimRange(startTime, endTime, bgmTime)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Closing by back or an outside touch counts as confirming whatever range the view holds;
        // it does not discard the trim.
        listener?.onTrimConfirmed(trimSoundView.getStartTime(),
            trimSoundView.getEndTime())
    }

    companion object {
        fun newInstance(
            startTimeMs: Long,
            endTimeMs: Long,
            bgmDurationMs: Long,
            listener: TrimCallback?
        ): BgmCutDialogFragment {
            val bundle = Bundle()
            bundle.putLong("start_time", startTimeMs)
            bundle.putLong("end_time", endTimeMs)
            bundle.putLong("bgm_time", bgmDurationMs)
            val fragment = BgmCutDialogFragment()
            fragment.listener = listener
            fragment.arguments = bundle
            return fragment
        }
    }
}
