/*
 * Shows a bottom-sheet dialog with a ViewPager of effect trays and a SlidingTabLayout whose tabs
 * come from EffectManager. The edit_preview argument from newInstance decides the tab list and the
 * adapter's volumeVisible flag. The host drives the open dialog through the notify/update methods;
 * each one forwards to EffectPagerAdapter only while the dialog is showing and drops the call
 * otherwise. currentPage links the parts: it is set by page selection or a pending effect key, its
 * tray is refreshed when the dialog is shown, and it is deactivated on dismiss.
 * OnEffectDialogListener hears when the dialog is shown and dismissed.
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
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.WindowUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.pager.EffectPagerAdapter
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.general.recorder.config.EffectItem
import com.lorrenia.quasato.general.recorder.config.EffectManager
import com.lorrenia.quasato.general.recorder.listener.RecorderEvents
import com.lorrenia.quasato.general.recorder.ui.EQEffectsTrayView
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 音效设置
 */
class RecordEffectDialogFragment2 : BaseFragment() {

    /**
     * Read only once, when onCreate builds the adapter, so it must be assigned before the fragment
     * is created to reach the trays.
     */
    var recorderCallback: RecorderEvents? = null
    var listener: OnEffectDialogListener? = null
    /**
     * Built in onCreate; any method that touches it before then, such as getEffectTrayView, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: EffectPagerAdapter
    private var contentView: View? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: SlidingTabLayout? = null
    /**
     * Index of the selected page; it outlives view recreation, so restorePage can return to it.
     */
    private var currentPage = 0
    private var pendingEffectKey: String? = null
    /**
     * Set with pendingEffectKey by setPendingEffectKey and cleared on every path through
     * restorePage, so a requested key is applied at most once.
     */
    private var pendingSelect = false

    companion object {
        /**
         * edit_preview defaults to false.
         */
        fun newInstance(editPreview: Boolean = false): RecordEffectDialogFragment2 =
            RecordEffectDialogFragment2().also {
                it.arguments = android.os.Bundle().apply {
                    putBoolean("edit_preview", editPreview)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.recorderlib_RecordEffectDialogTheme)
        pagerAdapter = EffectPagerAdapter(recorderCallback).apply {
            // getBoolean with a key is not read as nullable here, but arguments may be null, which
            // makes volumeVisible null.
            volumeVisible = arguments?.getBoolean("edit_preview")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recorderlib_dialog_fragment_effect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.vtb_pager)
        viewPager = view.findViewById(R.id.vpg_pager)
        contentView = view.findViewById(R.id.lyt_content)
        contentView?.setOnClickListener(NoOpClickListener)
        viewPager?.adapter = pagerAdapter
        // The tabs follow the pager, so tab changes and swipes stay in step.
        tabLayout?.setViewPager(viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // Refreshes only while the dialog is visible; the show listener handles the first
                // page.
                dialog?.takeIf { it.isShowing }?.run {
                    pagerAdapter.refreshTrayAt(position)
                }
            }

        })
        loadEffects()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(context!!, theme).apply {
            setCanceledOnTouchOutside(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
            // Runs once the dialog is on screen, when the fragment's dialog field is set. It
            // applies the window styling, refreshes the tray for currentPage and tells the
            // listener.
            setOnShowListener {
                adjustNavigationBar()
                applyWindowFlags()
                pagerAdapter.refreshTrayAt(currentPage)
                listener?.onShown()
            }
            window?.attributes?.windowAnimations = R.style.recorderlib_EffectDialogFragmentAnim
        }
    }

    private fun adjustNavigationBar() {
        if (ScreenUtils.getScreenType() == 0) {
            dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Uses the application instance as context. The navigation bar and divider are coloured
        // black only when a bar is shown; Exception and Error are both caught and logged.
        if (ScreenUtils.isNavigationBarShown(App.INSTANCE)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog?.window?.navigationBarColor = ResourceUtils.getColor2(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    dialog?.window?.navigationBarDividerColor = ResourceUtils.getColor2(R.color.black)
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

    override fun onDetach() {
        super.onDetach()
        recorderCallback = null
        listener = null
    }

    /**
     * The status bar is hidden only on devices without a notch whose screen type is 0. This is
     * called both from onStart and from the show listener.
     */
    private fun applyWindowFlags() {
        dialog?.window?.run {
            if (!DeviceUtils2.hasNotch(App.INSTANCE) && ScreenUtils.getScreenType() == 0) {
                dialog?.window?.let { WindowUtils.hideStatusBar(it) }
            }
        }
    }

    override fun onDismiss(di: DialogInterface) {
        // The tray for the current page is deactivated before the base dismissal runs, and the
        // listener is told afterwards.
        pagerAdapter.deactivateTrayAt(currentPage)
        super.onDismiss(di)
        listener?.onDismissed()
    }

    /**
     * Like the other forwarding methods below, this is dropped rather than queued while the dialog
     * is not showing. Here the position goes to setLatencyAdjust.
     */
    fun notifyPageSelected(position: Int) {
        dialog?.run {
            if (isShowing) {
                pagerAdapter.setLatencyAdjust(position)
            }
        }
    }

    /**
     * Forwards the position to showLatencyResult.
     */
    fun notifyPageScrolled(position: Int) {
        dialog?.run {
            if (isShowing) {
                pagerAdapter.showLatencyResult(position)
            }
        }
    }

    fun updateEffects(data: List<MicrophoneAdapter.ItemModel>) {
        dialog?.run {
            if (isShowing) {
                pagerAdapter.setMicrophones(data)
            }
        }
    }

    fun updateEffect(effect: EffectType) {
        dialog?.run {
            if (isShowing) {
                pagerAdapter.setAudioEffect(effect)
            }
        }
    }

    /**
     * Call this before the view is created; loadEffects consumes the key during onViewCreated.
     */
    fun setPendingEffectKey(key: String) {
        pendingEffectKey = key
        pendingSelect = true
    }

    /**
     * Returns whatever EQ tray the adapter currently holds, which may be null.
     */
    fun getEffectTrayView(): EQEffectsTrayView? = pagerAdapter.getEqTray()

    fun updateEffectType(type: String) {
        dialog?.run {
            if (isShowing) {
                pagerAdapter.setEqType(type)
            }
        }
    }

    fun updateEffectValue(key: Int, value: Int) {
        dialog?.run {
            if (isShowing) {
                pagerAdapter.setVolume(key, value)
            }
        }
    }

    private fun loadEffects() {
        // The tab list is copied into a CopyOnWriteArrayList, and the tab strip is told to rebuild
        // its titles before the page is restored.
        val list = EffectManager.getEffects(arguments?.getBoolean("edit_preview"))
        pagerAdapter.tabs = CopyOnWriteArrayList<EffectItem>(list)
        tabLayout?.notifyDataSetChanged()
        restorePage()
    }

    private fun restorePage() {
        // With a pending key, the pager jumps to that tab's index; for example, a key found at
        // index 2 makes currentPage 2. If the key matches no tab, the dialog is dismissed. With no
        // key or an empty key, the pager returns to the saved currentPage.
        if (pendingSelect && !pendingEffectKey.isNullOrEmpty()) {
            pagerAdapter.indexOfTab(pendingEffectKey!!)?.let {
                currentPage = it
                viewPager?.currentItem = currentPage
                pendingSelect = false
                pendingEffectKey = null
            } ?: let {
                dismissDialog()
                pendingSelect = false
                pendingEffectKey = null
            }
        } else {
            viewPager?.currentItem = currentPage
            pendingSelect = false
            pendingEffectKey = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    private object NoOpClickListener : View.OnClickListener {
        /**
         * Empty so that taps on the content layout are consumed there.
         */
        override fun onClick(v: View) {

        }
    }

    interface OnEffectDialogListener {
        fun onDismissed()
        fun onShown()
    }
}
