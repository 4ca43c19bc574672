/*
 * Shows a bottom sheet with two VolumeControlView sliders, one for voice and one for music. The
 * factory puts each slider's enabled state and starting volume into the arguments, and
 * bindVolumeControls reads them once the view exists. Each slider reports every change to the
 * listener straight away, and cancelling the dialog reports both final volumes in one call. The
 * listener is kept only in a field set by the factory, not in the arguments, so a fragment rebuilt
 * by the system has no listener.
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
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.view.VolumeControlView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.WindowUtils

class VolumeDialog : BaseFragment() {
    /**
     * Assigned in onCreateView; reading either control before the view is created throws.
     */
    private lateinit var voiceVolumeControl: VolumeControlView
    private lateinit var musicVolumeControl: VolumeControlView
    /**
     * Set only through newInstance; every callback is skipped while it is null.
     */
    private var listener: OnVolumeChangeListener? = null

    companion object Factory {
        /**
         * The four values go into the arguments under the keys that bindVolumeControls reads.
         */
        fun newInstance(
            voiceEnabled: Boolean, voiceVolume: Int,
            musicEnabled: Boolean, musicVolume: Int,
            listener: OnVolumeChangeListener?
        ): VolumeDialog {

            return VolumeDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("voice", voiceEnabled)
                    putInt("voice_volume", voiceVolume)
                    putBoolean("music", musicEnabled)
                    putInt("music_volume", musicVolume)
                }
                this.listener = listener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the transparent style before onCreateDialog reads theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.capturelib_dialog_transparent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached.
        val bottomSheetDialog = BottomSheetDialog(context!!, theme)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        configureDialogWindow()
        androidx.viewpager.widget.f.f(bottomSheetDialog)

        return bottomSheetDialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both controls must be present in this layout, because the lateinit fields hold non-null
        // views.
        val view = inflater.inflate(R.layout.capturelib_fragment_volume, container, false)
        voiceVolumeControl = view.findViewById(R.id.voice_volume)
        musicVolumeControl = view.findViewById(R.id.music_volume)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindVolumeControls()
    }

    private fun configureDialogWindow() {
        if (ScreenUtils.getScreenType() == 0) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Navigation-bar colouring runs only while the activity is alive and a navigation bar
        // exists; Exception and Error are both logged.
        if (ActivityUtils.isAlive(context) && ScreenUtils.hasNavigationBar(context)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog?.window?.navigationBarColor =
                        ResourceUtils.getColor2(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    dialog?.window?.navigationBarDividerColor =
                        ResourceUtils.getColor2(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        updateWindowLayout()
    }

    private fun updateWindowLayout() {
        // Skipped when there is no window, on notched devices, or when ScreenUtils.getScreenType() is
        // not 0.
        if (dialog?.window != null && !DeviceUtils2.hasNotch(context)) {
            if (ScreenUtils.getScreenType() == 0) {
                dialog?.window?.apply {
                    WindowUtils.hideStatusBar(
                        this
                    )
                }
            }
        }
    }

    private fun bindVolumeControls() {
        // When arguments is present but a key is missing, getBoolean gives false and getInt gives
        // 0, so the fallbacks of false and 50 apply only when arguments is null.
        voiceVolumeControl.setEnabled(arguments?.getBoolean("voice") ?: false)
        voiceVolumeControl.setVolume(arguments?.getInt("voice_volume") ?: 50)
        voiceVolumeControl.setName(ResourceUtils.getString3(R.string.recording_voice))
        // Each channel has its own listener, so voice and music changes reach the outer listener
        // through separate methods.
        voiceVolumeControl.setVolumeChangeListener(object : VolumeControlView.OnVolumeChangeListener {
            override fun onVolumeChanged(volume: Int) {
                listener?.onVoiceVolumeChanged(volume)
            }
        })
        musicVolumeControl.setEnabled(arguments?.getBoolean("music") ?: false)
        musicVolumeControl.setVolume(arguments?.getInt("music_volume") ?: 50)
        musicVolumeControl.setName(ResourceUtils.getString3(R.string.recording_music))
        musicVolumeControl.setVolumeChangeListener(object : VolumeControlView.OnVolumeChangeListener {
            override fun onVolumeChanged(volume: Int) {
                listener?.onMusicVolumeChanged(volume)
            }
        })
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs only on cancel (back press, or a touch outside, since canceled-on-touch-outside is
        // on), not on a plain dismiss(). It relies on both controls having been created.
        listener?.onVolumesChanged(voiceVolumeControl.getVolume(), musicVolumeControl.getVolume())

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The two per-channel methods fire on every change, and onVolumesChanged fires once, on
     * cancel.
     */
    interface OnVolumeChangeListener {
        fun onVoiceVolumeChanged(volume: Int)
        fun onMusicVolumeChanged(volume: Int)
        fun onVolumesChanged(voiceVolume: Int, musicVolume: Int)
    }
}
