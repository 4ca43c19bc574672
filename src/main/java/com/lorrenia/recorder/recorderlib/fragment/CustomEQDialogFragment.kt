/*
 * Shows a custom equalizer editor in a bottom sheet and passes its edits to the host as they
 * happen. The EQ type arrives in the "key_eq_type" argument set by createInstance, and
 * onViewCreated uses it to set the title and preset on the CustomEQEffectTrayView. The tray's
 * EqualizerListener callbacks are forwarded to listener. The last enabled state is kept in changed
 * and handed to dismissCallback when the dialog closes. onCreateDialog builds the
 * BottomSheetDialog and styles the navigation bar, and status bar hiding runs when the sheet is
 * shown and again in onStart.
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
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.WindowUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.quasato.general.recorder.config.EqPresetManager
import com.lorrenia.quasato.general.recorder.ui.CustomEQEffectTrayView
import com.lorrenia.quasato.general.recorder.ui.EqualizerListener

class CustomEQDialogFragment : BaseFragment() {

    /**
     * When null, edits still happen in the tray but are reported to no one.
     */
    var listener: CustomEQCallback? = null
    var dismissCallback: DismissCallback? = null
    /**
     * Holds the enabled flag from the most recent onEqEnabledChanged. It starts false, so
     * dismissing without any toggle reports false.
     */
    private var changed: Boolean = false

    private var viewCache: HashMap<*, *>? = null

    private var titleView: TextView? = null
    private var backButton: ImageView? = null
    private var confirmButton: ImageView? = null
    private var eqTrayView: CustomEQEffectTrayView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme set here is the one onCreateDialog passes to the BottomSheetDialog, so it has
        // to be set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.baserecord_dialog_transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recorderlib_dialog_fragment_custom_eq_effect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eqTrayView = view.findViewById(R.id.effect_custom_eq)
        backButton = view.findViewById(R.id.iv_back_bottom)
        confirmButton = view.findViewById(R.id.iv_confirm_bottom)
        titleView = view.findViewById(R.id.tv_custom_eq_name)

        // Back and confirm both only dismiss. Nothing is applied or reverted here, because every
        // edit has already gone to listener.
        backButton?.setOnClickListener { dismiss() }
        confirmButton?.setOnClickListener { dismiss() }

        // Registered before applyPreset below, so any callback the tray raises while the preset is
        // applied reaches listener.
        eqTrayView?.setOnCustomEQParamsChangeListener(object : EqualizerListener {
            override fun onEqEnabledChanged(enabled: Boolean, allParams: FloatArray) {
                changed = enabled
                // Only enabling resets the title to the custom preset's display name. Disabling
                // leaves the current title as it is.
                if (enabled) {
                    titleView?.setText(EqPresetManager.get().getDisplayName("EQ_CUSTOM"))
                }
                listener?.onCustomParamsChanged(enabled, allParams)
            }

            override fun onBandGainsChanged(index: Int, gains: FloatArray) {
                listener?.onPresetSelected(index, gains)
            }
        })
        // The title is set through applyEqType first, then the tray loads the same type as its
        // preset.
        val eqType = arguments?.getString("key_eq_type") ?: "EQ_CUSTOM"
        applyEqType(eqType)
        eqTrayView?.applyPreset(eqType)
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
            // Status bar hiding runs again once the sheet is visible, as well as in onStart.
            this.setOnShowListener {
                applyWindowInsets()
            }
            applyNavigationBarStyle()
        }
    }

    private fun applyNavigationBarStyle() {
        // FLAG_FULLSCREEN is set only when getScreenType() returns 0. Other screen types keep
        // their flags.
        if (ScreenUtils.getScreenType() == 0) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Colours change only for a valid context on a device with a navigation bar. The bar
        // colour needs API 21 and the divider colour API 28. Any Exception or Error from either
        // call is logged and swallowed, so styling never stops the dialog from being built.
        if (ActivityUtils.isContextValid(context) && ScreenUtils.hasNavigationBar(context)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) dialog?.window?.setNavigationBarColor(
                    ResourceUtils.getColor2(R.color.black)
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) dialog?.window?.setNavigationBarDividerColor(
                    ResourceUtils.getColor2(R.color.black)
                )
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        applyWindowInsets()
    }

    private fun applyWindowInsets() {
        dialog?.window?.let {
            // The status bar is hidden only when there is no notch and the screen type is 0.
            if (!DeviceUtils2.hasNotch(context) && ScreenUtils.getScreenType() == 0) {
                WindowUtils.hideStatusBar(it)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host is told before super.onDismiss runs, with changed as it stood after the last
        // enable toggle.
        dismissCallback?.onDismissed(changed)
        super.onDismiss(dialog)
    }

    /**
     * Public, so the shown type can be switched after creation. Before onViewCreated both views
     * are null, so the call does nothing.
     */
    fun applyEqType(type: String) {
        titleView?.setText(EqPresetManager.get().getDisplayName(type))
        eqTrayView?.setTitle(type)
    }

    fun clearViewCache() {
        if (viewCache != null && !viewCache!!.isEmpty()) viewCache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * onPresetSelected carries the index and gains from the tray's onBandGainsChanged.
     * onCustomParamsChanged carries the tray's enable flag and full parameter array.
     */
    interface CustomEQCallback {
        fun onPresetSelected(index: Int, allBandGains: FloatArray)
        fun onCustomParamsChanged(active: Boolean, allBandGains: FloatArray)
    }

    interface DismissCallback {
        fun onDismissed(changed: Boolean)
    }

    companion object Factory {
        /**
         * The argument is stored even when eqType is null. For example, createInstance(null)
         * stores null, getString returns null in onViewCreated, and "EQ_CUSTOM" is used instead.
         */
        fun createInstance(eqType: String?): CustomEQDialogFragment {
            return CustomEQDialogFragment()
                .apply {
                    arguments = Bundle()
                    arguments?.putString("key_eq_type", eqType)
                }
        }
    }
}
