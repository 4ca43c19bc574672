/*
 * Shows a bottom sheet with a horizontal list of props and keeps the chosen prop centered. The id
 * given to newInstance travels through the arguments into selectedPropsId. Once the view exists,
 * that id goes to the PropModePresenter through onStateChanged, and the list, errors and messages
 * arrive through the RecordCallback methods this class implements. A click passes from
 * PropsAdapter through PropsController into onPropsClicked, which filters it and then calls
 * onListChanged. Window styling is set when the dialog is built, and status-bar hiding runs both
 * on show and on start.
 */
package com.lorrenia.recorder.recorderlib.ui

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasato.lorrenia.capturelib.capture.ui.view.CenterLayoutManager
import com.lorrenia.common.view.recyclerview.CenterRecyclerView
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.WindowUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.correction.PropModePresenter
import com.lorrenia.recorder.recorderlib.record.RecordCallback
import com.lorrenia.recorder.recorderlib.record.RecordPresenter
import com.lorrenia.recorder.recorderlib.ui.adapter.PropsAdapter
import com.lorrenia.recorder.recorderlib.ui.controller.PropsController

class RecordPropsDialog : MvpFragment<RecordPresenter, RecordCallback>(), View.OnClickListener, RecordCallback, PropsAdapter.OnPropsClickListener {
    private var closeView: TextView? = null
    private var titleView: TextView? = null
    private var recyclerView: CenterRecyclerView? = null
    val adapter: PropsController by lazy { PropsController() }
    /**
     * Time of the last accepted selection. Because it starts at 0, the first click always passes
     * the 600 ms check.
     */
    private var lastSelectTime: Long = 0
    /**
     * Stays null until showPropsList runs, and onPropsClicked drops every click until then.
     */
    private var propsList: List<PropsAdapter.Model>? = null

    override fun createPresenter(): RecordPresenter {
        return createRecordManager()
    }

    fun createRecordManager(): RecordPresenter {
        return PropModePresenter()
    }

    var dismissListener: PropsDialogListener? = null
    var selectedPropsId: Int = 0
    var selectListener: PropsSelectCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.baserecord_AppBottomSheetDialogThemeTransparent)
        // getInt yields 0 for a missing key, and 0 is skipped, so selectedPropsId changes only
        // when a nonzero id was passed.
        arguments?.getInt(KEY_SELECT_PROPS_ID)?.run {
            if (this != 0) {
                selectedPropsId = this
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.baserecord_dialog_props, container, false)
        closeView = view?.findViewById(R.id.tv_close_record_dialog_props)
        recyclerView = view?.findViewById(R.id.rv_content_record_dialog_props)
        titleView = view?.findViewById(R.id.tv_title_record_dialog_props)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView?.setOnClickListener(this)
        recyclerView?.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The controller forwards each PropsAdapter click to this listener, which routes it into
        // onPropsClicked.
        adapter.propsListener = this
        recyclerView?.adapter = adapter

        // Sends selectedPropsId to the presenter through onStateChanged, only after the layout
        // manager and adapter are in place.
        applySelectedProps()
    }

    private fun applySelectedProps() {
        (presenter as RecordPresenter).onStateChanged(selectedPropsId)
    }

    /**
     * context!! throws if the fragment is not attached when the dialog is built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = BottomSheetDialog(context!!, theme).apply {
        setCanceledOnTouchOutside(true)
        if (Build.VERSION.SDK_INT >= 21) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
        }
        // Status-bar hiding runs here as well as in onStart, and it runs before dismissListener is
        // told onShown.
        setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                this@RecordPropsDialog.adjustWindowInsets()
                dismissListener?.onShown()
            }
        })

        // The attributes are read, changed and assigned back so the window picks up the
        // bottom-to-top animation.
        val windowParams: WindowManager.LayoutParams? = window?.attributes
        windowParams?.windowAnimations = R.style.BottomToTopAnim
        windowParams?.run { window?.attributes = this }

        applyNavigationBarStyle(this)
    }

    override fun onStart() {
        super.onStart()
        adjustWindowInsets()
    }

    private fun applyNavigationBarStyle(dialog: BottomSheetDialog) {
        // Screen type 0 makes the dialog window fullscreen, and the same value gates status-bar
        // hiding in adjustWindowInsets.
        if (ScreenUtils.getScreenType() == 0) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        if (ScreenUtils.hasNavigationBar(context)) {
            // Both Exception and Error are caught and logged, so a failure to color the navigation
            // bar does not stop the dialog from being built.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog.window?.navigationBarColor = ResourceUtils.getColor(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    dialog.window?.navigationBarDividerColor = ResourceUtils.getColor(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
    }

    private fun adjustWindowInsets() {
        // requireDialog throws when there is no dialog. The status bar is hidden only when a
        // window exists, the device has no notch and the screen type is 0.
        if (requireDialog().window != null && !DeviceUtils2.hasNotch(context)) {
            if (ScreenUtils.getScreenType() == 0) {
                requireDialog().window?.let { WindowUtils.hideStatusBar(it) }
            }
        }
    }

    override fun showPropsList(data: List<PropsAdapter.Model>, integer: Int?) {
        // Storing the list here is what lets onPropsClicked act on later clicks.
        this.propsList = data
        adapter.c(data)

        // A null position leaves the scroll where it is.
        integer?.let {
            recyclerView?.scrollToCenter(it)
        }
    }

    override fun showError(throwable: Throwable) {
        // Any error shows a generic toast and closes the dialog.
        ToastUtils.showToast(R.string.tip_unknown_error)
        dismissDialog()
    }

    override fun onPropsClicked(id: Int, position: Int, name: String?) {
        if (!isAdded) return
        val propsList = propsList ?: return
        // Picking the prop that is already selected does nothing and does not refresh
        // lastSelectTime.
        if (selectedPropsId == id) return
        // ignore clicks arriving within 600 ms of the previous selection
        if (System.currentTimeMillis() - lastSelectTime > 600L) {
            // Example: if the last selection was accepted at 10000 ms, a click at 10500 gives 500
            // and is dropped, and one at 10700 gives 700 and passes. A gap of exactly 600 is also
            // dropped because the test is strict.
            lastSelectTime = System.currentTimeMillis()
            // The new id is stored before the presenter is told, so a repeated click on the same
            // prop is caught by the same-id check.
            selectedPropsId = id
            (presenter as RecordPresenter).onListChanged(propsList, id)
            recyclerView?.smoothScrollToCenter(position)
        }
    }

    override fun showMessage(code: Int, message: String?) {
        // Passes the code and message on unchanged to selectListener, if one is set.
        selectListener?.onPropItemSelected(code, message)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Whatever adapter.f() returns is cleared before the base dismissal runs, and
        // dismissListener hears onDismissed last.
        adapter.f()?.clear()
        super.onDismiss(dialog)
        dismissListener?.onDismissed()
    }

    interface PropsDialogListener {
        fun onDismissed()
        fun onShown()
    }

    interface PropsSelectCallback {
        fun onPropItemSelected(code: Int, message: String?)
    }

    override fun onClick(v: View?) {
        // Only the close label is wired to this listener, and a click on it dismisses the dialog.
        if (v?.id == R.id.tv_close_record_dialog_props) {
            dismissDialog()
        }
    }

    companion object {
        private const val KEY_SELECT_PROPS_ID = "select_props_id"

        /**
         * Puts propsId in the arguments so onCreate can read it back, which also works after the
         * fragment is recreated.
         */
        fun newInstance(propsId: Int): RecordPropsDialog = RecordPropsDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_SELECT_PROPS_ID, propsId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
