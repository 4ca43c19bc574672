/*
 * Shows a bottom sheet for adjusting the guide volume. The RecordGuideTrayView starts at the value
 * stored in RecordDataUtils. Each progress change is written back there, and it is also passed to
 * recordModel when that object implements PlaybackListener. callback hears when the sheet is shown
 * and when it is dismissed, and both callback and recordModel are dropped in onDetach. Navigation
 * bar styling runs while the dialog is built and again on show, and status bar hiding runs on show
 * and in onStart.
 */
package com.lorrenia.recorder.recorderlib.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.WindowUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.general.recorder.listener.PlaybackListener
import com.lorrenia.quasato.general.recorder.listener.RecorderEvents
import com.lorrenia.quasato.general.recorder.ui.RecordGuideTrayView

class RecordEffectDialogFragment : BaseFragment() {
    /**
     * Both public references are cleared in onDetach, so they must be set again for a fragment
     * that is attached again.
     */
    var callback: EffectDialogCallback? = null
    var recordModel: RecorderEvents? = null
    private var guideTrayView: RecordGuideTrayView? = null
    private var viewCache: HashMap<*, *>? = null

    companion object Factory {
        fun createInstance(): RecordEffectDialogFragment {
            return RecordEffectDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme set here is read by onCreateDialog when it builds the BottomSheetDialog.
        setStyle(STYLE_NORMAL, R.style.recorderlib_RecordEffectDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recorderlib_dialog_fragment_gudie_effect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        guideTrayView = view.findViewById(R.id.effect_guide)
        guideTrayView?.setOnGuideChangeListener(object : RecordGuideTrayView.GuideChangeListener {
            override fun onProgressChanged(progress: Int) {
                // Each value is stored first. It is forwarded as onPlaybackStopped(progress) only
                // if recordModel is a PlaybackListener; otherwise only the stored value changes.
                RecordDataUtils.get().guideVolume = progress
                (recordModel as? PlaybackListener)?.onPlaybackStopped(progress)
            }
        })
        // The slider starts at the stored guideVolume, so reopening shows the last value set here.
        guideTrayView?.setCurrentGuideVolume(RecordDataUtils.get().guideVolume)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(context!!, theme).apply {
            this.setCanceledOnTouchOutside(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
            }
            // Styling is applied once while building and again on show. The show listener then
            // hides the status bar and notifies callback last, so the window is styled by the time
            // onShown runs.
            applyNavigationBarStyle()
            this.setOnShowListener {
                applyNavigationBarStyle()
                applyWindowInsets()
                callback?.onShown()
            }
            // Replaces the window's animation with this fragment's own enter and exit style.
            window?.attributes?.windowAnimations = R.style.recorderlib_EffectDialogFragmentAnim
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // callback is told before super.onDismiss. Once onDetach has run it is null, and nothing
        // is reported.
        callback?.onDismissed()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        applyWindowInsets()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping both references means the detached fragment no longer holds the host's objects.
        callback = null
        recordModel = null
    }

    private fun applyWindowInsets() {
        // The status bar is hidden only when a window exists, the device has no notch and the
        // screen type is 0.
        if (dialog?.window != null && !DeviceUtils2.hasNotch(context) && ScreenUtils.getScreenType() == 0) {
            dialog?.window?.let { WindowUtils.hideStatusBar(it) }
        }
    }

    private fun applyNavigationBarStyle() {
        // FLAG_FULLSCREEN is set only when getScreenType() returns 0.
        if (ScreenUtils.getScreenType() == 0) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Colours change only when a navigation bar is reported. The bar colour needs API 21 and
        // the divider colour API 28, and any Exception or Error is logged so the dialog still
        // opens.
        if (ScreenUtils.hasNavigationBar(context)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) dialog?.window?.navigationBarColor =
                    ResourceUtils.getColor2(R.color.black)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) dialog?.window?.navigationBarDividerColor =
                    ResourceUtils.getColor2(R.color.black)
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        if (viewCache != null && !viewCache!!.isEmpty()) viewCache!!.clear()
    }

    /**
     * onShown fires from the dialog's show listener after the window is styled. onDismissed fires
     * from onDismiss.
     */
    interface EffectDialogCallback {
        fun onDismissed()
        fun onShown()
    }

}
