/*
 * Shows a bottom-sheet dialog with a CustomEffectTrayView holding two adjustable values, reverb
 * and room size. After the view is created, the tray is filled from SMRecordDataUtils. Each later
 * value change is written back there and passed to recorderCallback, but only while that callback
 * is non-null. The back and confirm buttons both just dismiss, because values are stored as they
 * change. Window styling runs in two places: adjustNavigationBar from onCreateDialog, and
 * applyWindowFlags from onStart.
 */
package com.lorrenia.recorder.recorderlib.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.WindowUtils
import com.lorrenia.framework.utils.extensions.isActivityAlive
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.general.recorder.listener.RecorderEvents
import com.lorrenia.quasato.general.recorder.ui.CustomEffectTrayView

//自定义音效弹窗
class CustomEffectDialogFragment : BaseFragment() {

    /**
     * Gate for every tray change: while it is null, moving a slider neither stores the value nor
     * forwards it, so set it before the dialog is used. onDetach sets it back to null.
     */
    var recorderCallback: RecorderEvents? = null

    private var customEffectView: CustomEffectTrayView? = null
    private var backButton: ImageView? = null
    private var confirmButton: ImageView? = null
    private var contentView: View? = null

    companion object {
        /**
         * A null manager is ignored; the class simple name is used as the fragment tag.
         */
        fun show(fm: FragmentManager?) {
            if (fm == null) return
            val fragment = CustomEffectDialogFragment()
            fragment.showAllowingStateLoss(fm, CustomEffectDialogFragment::class.java.simpleName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before onCreateDialog runs, so the theme passed to BottomSheetDialog
        // there is this style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.baserecord_dialog_transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recorderlib_dialog_fragment_audio_custom_effect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customEffectView = view.findViewById(R.id.effect_custom)
        backButton = view.findViewById(R.id.iv_back_bottom)
        confirmButton = view.findViewById(R.id.iv_confirm_bottom)
        contentView = view.findViewById(R.id.lyt_content)
        // Registering a do-nothing listener makes the content layout clickable, so taps on it are
        // consumed there rather than reaching the views behind it.
        contentView?.setOnClickListener(EmptyClickListener)
        customEffectView?.setTitleRowVisible(false)
        // Back and confirm behave the same, since nothing is left to commit when the dialog
        // closes.
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog()
            }
        })
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog()
            }
        })

        customEffectView?.setOnValueChangeListener(object : CustomEffectTrayView.OnValueChangeListener {
            override fun onValueChanged(key: Int, value: Int) {
                // Key 0 stores reverb and key 1 stores room size; for example (1, 40) saves room
                // size 40 and then calls onSizeChanged(1, 40). Any other key is not stored but is
                // still forwarded.
                recorderCallback?.run {
                    if (key == 0) {
                        SMRecordDataUtils.get().setReverbValue(value)
                    } else if (key == 1) {
                        SMRecordDataUtils.get().setRoomsizeValue(value)
                    }
                    onSizeChanged(key, value)
                }
            }

        })
        // Runs after the listener is attached, so the tray opens at the last stored reverb and
        // room-size values.
        loadEffectValues()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        return BottomSheetDialog(context!!, theme).apply {
            setCanceledOnTouchOutside(true)
            // Requests hardware acceleration for the dialog window on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
            adjustNavigationBar()
            androidx.viewpager.widget.f.f(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detaching, tray changes are no longer stored or forwarded, because the listener
        // checks this field first.
        recorderCallback = null
    }

    private fun adjustNavigationBar() {
        // Forces the window fullscreen when ScreenUtils.getScreenType() returns 0.
        if (ScreenUtils.getScreenType() == 0) {
            dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Colours the navigation bar and its divider black only when the context is a live
        // Activity and a navigation bar is shown. The divider setter exists only from API 28,
        // hence the second version check. Both Exception and Error are caught, so a failure is
        // logged instead of propagating.
        if ((context as? android.app.Activity)?.isActivityAlive() == true && ScreenUtils.isNavigationBarShown(context)) {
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
        applyWindowFlags()
    }

    private fun applyWindowFlags() {
        dialog?.window?.run {
            // Inside window.run, context resolves to the Window's own context, not the fragment's.
            // The status bar is hidden only on devices without a notch whose screen type is 0.
            if (!DeviceUtils2.hasNotch(context) && ScreenUtils.getScreenType() == 0) {
                dialog?.window?.let { WindowUtils.hideStatusBar(it) }
            }
        }
    }

    /**
     * Reads both stored values through SMRecordDataUtils.get() and pushes them into the tray's
     * current positions.
     */
    private fun loadEffectValues() {
        val reverbValue = SMRecordDataUtils.get().reverbValue
        val roomsizeValue = SMRecordDataUtils.get().roomsizeValue
        customEffectView?.setCurrentReverbValue(reverbValue)
        customEffectView?.setCurrentRoomsizeValue(roomsizeValue)
    }

    private var viewCache: HashMap<*, *>? = null


    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Also empties viewCache when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?): Unit = Unit
    }
}
